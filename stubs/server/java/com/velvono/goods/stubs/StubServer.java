// Stand-in for the app's server, written for this project (the real one cannot be had). It answers the
// calls listed in shared/API.md from the JSON files in <stub.data>/data; state changes live in memory.
package com.velvono.goods.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.*;

public final class StubServer {
    /**
     * IMG prefixes the url of every uploaded photo, which handle serves back from
     * /backend/uploads/. ITEM prefixes the share links that contactDetails later reads back
     * through LINK. T0 is the constant crt_time and mod_time stamped on every category.
     */
    static final String IMG = "http://shop.example/backend/uploads/", ITEM = "http://shop.example/item/", T0 = "1489409678";
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * One generator feeds app tokens, user keys, upload file suffixes and OTP codes.
     */
    static final SecureRandom RND = new SecureRandom();
    /**
     * Every handler runs under this lock, together with the token check before it. This is needed
     * because the four worker threads share the lists and maps below, and none of them is
     * synchronised.
     */
    static final Object LOCK = new Object();
    /**
     * NAME needs the name attribute at the start, or after ';' or whitespace, so it does not match
     * the name inside filename="...". BOUNDARY takes the boundary quoted or bare. LINK captures a
     * listing's kind and id from its url.
     */
    static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""), FILE = Pattern.compile("(?i)filename=\"([^\"]*)\""),
            BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?"), LINK = Pattern.compile("/item/(new|used|wedding)/([A-Za-z0-9_-]+)");
    /**
     * Calls whose answer is a JSON array. A refused token gets an empty array from these instead
     * of a failure object.
     */
    static final Set<String> ARRAYS = Set.of("category/all", "category/subcat", "products/getads", "account/getstate", "account/getdistrict");
    /**
     * Calls that need a registered user's auth_key as access-token; an app token from gettoken is
     * not enough for them.
     */
    static final Set<String> USER = Set.of("account/profile", "account/updateprofile", "account/changepassword", "products/mylisting", "products/postused");
    /**
     * Handlers by call name, which is the request path with /rest/web/v1/ removed.
     */
    static final Map<String, H> ROUTES = new HashMap<>();
    static HttpServer server;
    static Path dataDir, upDir;
    static JsonObject app;
    static JsonArray cats, mans, dealers, newItems, wedding, states, banners;
    static final List<JsonObject> users = new ArrayList<>(), ads = new ArrayList<>(), leads = new ArrayList<>(), messages = new ArrayList<>();
    /**
     * App tokens issued by gettoken. Nothing removes one, so each stays valid until the JVM ends.
     */
    static final Set<String> tokens = new HashSet<>();
    /**
     * View counts per "new <id>" or "used <id>" key, reported as viewer by the detail calls.
     */
    static final Map<String, Integer> views = new HashMap<>();
    /**
     * Pending password-reset codes by user id; forgetPassword replaces any earlier code for that
     * user.
     */
    static final Map<String, Otp> otps = new HashMap<>();
    /**
     * Newest first: sorted by crt_time, then by id, both read as numbers (text that is not a
     * number counts as 0), then reversed. Ads with crt_time 100 and ids 7 and 9 come out as 9,
     * then 7.
     */
    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject a) -> num(s(a, "crt_time"))).thenComparingLong(a -> num(s(a, "id"))).reversed();

    /**
     * A route: turns one parsed request into the JSON that api serialises.
     */
    interface H { JsonElement go(Req r) throws IOException; }
    /**
     * until is in epoch milliseconds. Records cannot change, so verifyOtp stores a new one with
     * verified set.
     */
    record Otp(String code, long until, boolean verified) {}

    /** One request's parameters (query, then body: the last duplicate wins), uploaded files and the key's user. */
    static final class Req {
        /**
         * files and fileNames both use the multipart part name as key, so an upload's bytes and
         * its original name are found together.
         */
        final Map<String, String> p = new HashMap<>(), fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        /**
         * Set by api to the user whose auth_key equals access-token; null for app tokens.
         */
        JsonObject user;
        /** The trimmed value; missing, empty and the literal "null" all mean absent. */
        String get(String k) {
            String v = p.get(k);
            if (v == null) return null;
            v = v.trim();
            // For example " null " trims to "null" and so reads as absent, just like "".
            return v.isEmpty() || v.equals("null") ? null : v;
        }
        String or(String k, String d) { String v = get(k); return v == null ? d : v; }
    }

    static {
        ROUTES.put("user/gettoken", StubServer::gettoken);
        ROUTES.put("category/all", StubServer::categories);
        ROUTES.put("category/subcat", StubServer::subcat);
        ROUTES.put("products/getads", StubServer::banners);
        // Each listing route builds the manufacturer facet from the whole category pair before
        // filtering or paging. This keeps the brand counts the same across pages and price
        // filters.
        ROUTES.put("products/products", r -> { List<JsonObject> l = newOf(r); return page(l, r, StubServer::newItem, facet(l)); });
        ROUTES.put("products/sellable", r -> { List<JsonObject> l = usedOf(r); return page(l, r, StubServer::usedItem, facet(l)); });
        ROUTES.put("products/filterproductbyprice", r -> { List<JsonObject> l = newOf(r); return page(filter(l, r, true), r, StubServer::newItem, facet(l)); });
        ROUTES.put("products/filteroldadsbyprice", r -> { List<JsonObject> l = usedOf(r); return page(filter(l, r, false), r, StubServer::usedItem, facet(l)); });
        ROUTES.put("products/products/view", StubServer::newView);
        ROUTES.put("products/sellable/view", StubServer::usedView);
        // Wedding cars have no category pair or facet, so the list is every car, paged, with brand
        // left out.
        ROUTES.put("products/weddingcars", r -> page(list(wedding), r, w -> obj("id", s(w, "id"), "name", s(w, "name"), "model", s(w, "model"), "price", s(w, "price"), "images", w.get("images")), null));
        ROUTES.put("products/weddingcars/view", r -> {
            JsonObject w = byId(wedding, r.get("id"));
            if (w == null) return fail("Car not found");
            // Copied so that adding type and url does not change the loaded car.
            JsonObject o = w.deepCopy();
            o.addProperty("type", "wedding");
            o.addProperty("url", ITEM + "wedding/" + s(w, "id"));
            return o;
        });
        ROUTES.put("products/getcontactdetails", StubServer::contactDetails);
        ROUTES.put("products/contact", StubServer::contactUs);
        ROUTES.put("products/mylisting", StubServer::mylisting);
        ROUTES.put("products/postused", StubServer::postused);
        ROUTES.put("account/register", StubServer::register);
        ROUTES.put("account/login", StubServer::login);
        ROUTES.put("account/profile", StubServer::profile);
        ROUTES.put("account/updateprofile", StubServer::updateProfile);
        ROUTES.put("account/changepassword", StubServer::changePassword);
        ROUTES.put("account/forgetpassword", StubServer::forgetPassword);
        ROUTES.put("account/verifyotp", StubServer::verifyOtp);
        ROUTES.put("account/resetpassword", StubServer::resetPassword);
        ROUTES.put("account/getstate", StubServer::getState);
        ROUTES.put("account/getdistrict", r -> {
            String id = r.get("state");
            // The state may be given by id, slug, title or name. An unknown or missing state gives
            // an empty array.
            for (JsonElement e : states) if (id != null && is(e.getAsJsonObject(), id)) return e.getAsJsonObject().get("districts");
            return new JsonArray();
        });
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        // Joining its own thread blocks main for good while the daemon server threads answer.
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls return at once. Its threads are daemons. */
    public static synchronized void start() {
        // Together with synchronized, this check means concurrent callers start at most one
        // server.
        if (server != null) return;
        try {
            load();
            // The port comes from the stub.port system property, 80 when unset. The socket binds
            // to loopback only, with a backlog of 50.
            int port = Integer.getInteger("stub.port", 80);
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            s.createContext("/", StubServer::handle);
            // Four daemon worker threads, so an open server never keeps the JVM alive.
            s.setExecutor(Executors.newFixedThreadPool(4, run -> { Thread t = new Thread(run, "stub-http"); t.setDaemon(true); return t; }));
            Thread t = new Thread(s::start); // the dispatcher thread inherits this daemon flag
            t.setDaemon(true);
            t.start();
            // Waiting for start to return means the server is listening before server is set and
            // this method returns.
            t.join();
            server = s;
            System.out.println("[stub] listening on 127.0.0.1:" + port + ", data " + dataDir.toAbsolutePath());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    static void load() throws IOException {
        // JSON is read from the data folder under stub.data, which is stubs/server relative to the
        // working directory when unset. Uploads go to a folder in the system temp directory.
        dataDir = Paths.get(System.getProperty("stub.data", "stubs/server"));
        upDir = Paths.get(System.getProperty("java.io.tmpdir"), "stub-uploads");
        Files.createDirectories(upDir);
        app = read("app.json").getAsJsonObject();
        cats = read("categories.json").getAsJsonArray();
        mans = read("manufacturers.json").getAsJsonArray();
        dealers = read("dealers.json").getAsJsonArray();
        newItems = read("new_items.json").getAsJsonArray();
        wedding = read("wedding_cars.json").getAsJsonArray();
        states = read("states.json").getAsJsonArray();
        banners = read("banners.json").getAsJsonArray();
        for (JsonObject u : list(read("users.json").getAsJsonArray())) {
            // A user without a stored auth_key gets a fresh 32-character hex key on every start.
            // That user's earlier keys therefore stop working after a restart.
            if (!u.has("auth_key")) u.addProperty("auth_key", hex(16));
            users.add(u);
        }
        ads.addAll(list(read("used_ads.json").getAsJsonArray()));
    }

    static JsonElement read(String f) throws IOException { return JsonParser.parseString(Files.readString(dataDir.resolve("data").resolve(f), UTF_8)); }

    // ---- transport ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path);
            // 17 is the length of "/backend/uploads/", which leaves just the file name.
            if (path.startsWith("/backend/uploads/")) { file(ex, path.substring(17)); return; }
            String out;
            try {
                // 13 is the length of "/rest/web/v1/". Any other path becomes "", which matches no
                // route and gets "Unknown call".
                out = api(path.startsWith("/rest/web/v1/") ? path.substring(13) : "", ex);
            } catch (Exception e) {
                e.printStackTrace();
                // A handler that throws still gets a 200 answer, carrying a failure object.
                out = G.toJson(fail("Server error"));
            }
            byte[] b = out.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // Every API answer is 200, failures included; success shows only as status "true" or
            // "false" in the body.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } finally {
            // Closing in finally ends the exchange even when file or the write throws.
            ex.close();
        }
    }

    static String api(String name, HttpExchange ex) throws IOException {
        H h = ROUTES.get(name);
        if (h == null) return G.toJson(fail("Unknown call"));
        Req r = new Req();
        // The query is read first and the body second. So with a form or multipart body, a body
        // value overwrites a query value of the same name.
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, r);
        else if (body.length > 0) form(new String(body, UTF_8), r.p);
        synchronized (LOCK) {
            // Read raw from p, not through get, so the token must match exactly, without trimming.
            String tok = r.p.get("access-token");
            // Every user is checked, so if two users shared a key, the later one in the list would
            // win.
            for (JsonObject u : users) if (s(u, "auth_key").equals(tok)) r.user = u;
            // A request passes with a user key, with an issued app token, or when it is the
            // gettoken call itself.
            boolean ok = r.user != null || tokens.contains(tok) || name.equals("user/gettoken");
            // USER calls need a user; all other calls need ok. A refusal keeps the call's usual
            // shape: products/mylisting with only an app token gets {"products":[]}, category/all
            // with a bad token gets [], and anything else gets a failure object.
            if (USER.contains(name) ? r.user == null : !ok)
                return G.toJson(ARRAYS.contains(name) ? new JsonArray() : name.equals("products/mylisting") ? obj("products", new JsonArray()) : fail("Invalid access token"));
            // The handler runs inside the lock, so it may read and change shared state freely.
            return G.toJson(h.go(r));
        }
    }

    /**
     * Splits on '&'. A piece without '=' maps its key to "", empty pieces are skipped, and a
     * repeated key keeps its last value. So "a=1&&b" gives a=1 and b="".
     */
    static void form(String raw, Map<String, String> m) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        // URLDecoder turns '+' into a space and throws on a broken escape such as "50%", which is
        // then kept raw.
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** multipart/form-data as loopj's RequestParams sends it: text parts become parameters, parts with a filename files. */
    static void multipart(byte[] b, String ct, Req r) {
        Matcher bm = BOUNDARY.matcher(ct);
        if (!bm.find()) return;
        // ISO-8859-1 maps each boundary character to one byte, so the delimiter can be searched
        // for in the raw body.
        byte[] d = ("--" + bm.group(1)).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        for (int pos = find(b, d, 0); pos >= 0; ) {
            int hs = pos + d.length;
            // "--" right after a delimiter marks the closing delimiter. The length check keeps
            // those two reads inside the body.
            if (hs + 2 > b.length || b[hs] == '-' && b[hs + 1] == '-') break;
            // he is the blank line that ends the part's headers. The next delimiter is searched
            // for from the start of the content.
            int he = find(b, crlf2, hs), next = he < 0 ? -1 : find(b, d, he + 4);
            if (next < 0) break;
            // The headers text still begins with the CRLF after the delimiter, which the
            // whitespace branch of NAME accepts.
            String head = new String(b, hs, he - hs, UTF_8);
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            if (n.find()) {
                // Math.max keeps the range valid for an empty part, where next - 2 would fall
                // before the start of the content.
                byte[] v = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2)); // the CRLF before the delimiter is not content
                // A part with no name is dropped. A named part that has a filename is stored as a
                // file, not as a parameter.
                if (f.find()) { r.files.put(n.group(1), v); r.fileNames.put(n.group(1), f.group(1)); }
                else r.p.put(n.group(1), new String(v, UTF_8));
            }
            pos = next;
        }
    }

    static int find(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            // Plain byte-by-byte search. It returns the first index at or after from where n
            // occurs, or -1 when n does not fit in the rest of b.
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void file(HttpExchange ex, String name) throws IOException {
        Path p = null;
        // The name must be a single file name, with no path separator and no leading dot. The
        // data's uploads folder is tried before the upload folder.
        if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*"))
            for (Path dir : List.of(dataDir.resolve("uploads"), upDir)) if (p == null && Files.isRegularFile(dir.resolve(name))) p = dir.resolve(name);
        // -1 sends the 404 without a body.
        if (p == null) { ex.sendResponseHeaders(404, -1); return; }
        byte[] b = Files.readAllBytes(p);
        // For a name with no dot this yields the whole name, which normally falls through to
        // application/octet-stream.
        String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        ex.getResponseHeaders().set("Content-Type", e.equals("png") ? "image/png" : e.matches("jpe?g") ? "image/jpeg"
                : e.matches("gif|webp") ? "image/" + e : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Never null: a missing key or JSON null gives "", a primitive gives its text, and an
        // object or array gives its JSON. Callers can therefore compare the result with equals
        // directly.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object from key/value pairs; values that are not JSON become strings (null becomes ""). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement j ? j : new JsonPrimitive(kv[i + 1] == null ? "" : String.valueOf(kv[i + 1])));
        return o;
    }

    /**
     * status is the string "true" or "false", not a JSON boolean.
     */
    static JsonObject fail(String msg) { return obj("status", "false", "message", msg); }
    static JsonObject ok(String msg) { return obj("status", "true", "message", msg); }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        // getAsJsonObject throws if an element is not an object.
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject byId(Iterable<? extends JsonElement> a, String id) {
        // Ids are compared as text through s, so a numeric id in the data matches its string. A
        // null id finds nothing.
        if (id != null) for (JsonElement e : a) if (id.equals(s(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    /** Matches a category (or state) by id, slug or title. */
    static boolean is(JsonObject c, String v) { return v.equals(s(c, "id")) || v.equalsIgnoreCase(s(c, "slug")) || v.equalsIgnoreCase(s(c, "title")) || v.equalsIgnoreCase(s(c, "name")); }

    /**
     * Anything that is not a whole number, "" included, counts as 0.
     */
    static long num(String v) { try { return Long.parseLong(v); } catch (NumberFormatException e) { return 0; } }

    static double dbl(String v, double d) {
        if (v == null) return d;
        // Commas are dropped first, so "1,25,000" reads as 125000. Null or unreadable text gives
        // d.
        try { return Double.parseDouble(v.replace(",", "")); } catch (NumberFormatException e) { return d; }
    }

    /**
     * n random bytes as 2n lowercase hex characters.
     */
    static String hex(int n) { byte[] b = new byte[n]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }

    static String nextId(List<JsonObject> l, long min) {
        long m = min;
        // One past the largest numeric id, but at least min. Ids 501 and 503 with min 501 give
        // 504, and an empty list gives 501.
        for (JsonObject o : l) m = Math.max(m, num(s(o, "id")) + 1);
        return String.valueOf(m);
    }

    static void log(String s) { System.out.println("[stub] " + s); }

    // ---- catalogue ----

    static JsonElement gettoken(Req r) {
        // Only the username and password stored in app.json earn a token.
        if (!s(app, "username").equals(r.get("username")) || !s(app, "password").equals(r.get("password"))) return fail("Invalid app credentials");
        // Every call issues a new 40-character token, and all earlier ones stay valid.
        String t = hex(20);
        tokens.add(t);
        JsonObject o = ok("Token issued");
        o.addProperty("token", t);
        return o;
    }

    /** The 16 keys every category level carries (category/all adds images, children add the flags). */
    static JsonObject cat(JsonObject c, String parent, String type) {
        // Both callers pass the top category's id as type, so a group also carries its top
        // category there.
        return obj("id", s(c, "id"), "title", s(c, "title"), "parent_id", parent, "type", type, "img_url", s(c, "img_url"), "status", "1",
                "ip", "", "crt_by", "1", "crt_time", T0, "mod_by", "1", "mod_time", T0, "slug", s(c, "slug"), "metatitle", s(c, "title"),
                "metakeywords", "", "metadesc", "", "metatags", "");
    }

    static JsonObject child(JsonObject c, String parent, String top) {
        JsonObject o = cat(c, parent, top);
        // The flags are copied as the data holds them; a child without one gets "".
        o.addProperty("isNew", s(c, "isNew"));
        o.addProperty("isOld", s(c, "isOld"));
        return o;
    }

    /** Every (top category, group, child) triple. */
    static List<JsonObject[]> tree() {
        List<JsonObject[]> l = new ArrayList<>();
        for (JsonObject c : list(cats)) for (JsonObject g : list(c.getAsJsonArray("groups"))) for (JsonObject ch : list(g.getAsJsonArray("childs")))
            l.add(new JsonObject[]{c, g, ch});
        return l;
    }

    static JsonElement categories(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list(cats)) {
            // parent_id "0" marks a top-level category.
            JsonObject o = cat(c, "0", s(c, "id"));
            o.addProperty("images", s(c, "images"));
            a.add(o);
        }
        return a;
    }

    static JsonElement subcat(Req r) {
        JsonArray a = new JsonArray();
        // cat_id is matched by id only. An unknown or missing cat_id gives an empty array.
        JsonObject c = byId(cats, r.get("cat_id"));
        if (c != null) for (JsonObject g : list(c.getAsJsonArray("groups"))) {
            JsonObject o = cat(g, s(c, "id"), s(c, "id"));
            JsonArray ch = new JsonArray();
            for (JsonObject x : list(g.getAsJsonArray("childs"))) ch.add(child(x, s(g, "id"), s(c, "id")));
            o.add("childs", ch);
            a.add(o);
        }
        return a;
    }

    static JsonElement banners(Req r) {
        JsonArray a = new JsonArray();
        // Only the images field of each banner is sent.
        for (JsonObject b : list(banners)) a.add(obj("images", s(b, "images")));
        return a;
    }

    static String childTitle(JsonObject it) {
        JsonObject c = it.getAsJsonObject("category");
        // An item's category.type holds its group's slug, and category.child holds the child's
        // slug. When no triple matches, the child slug itself is returned.
        for (JsonObject[] x : tree()) if (s(x[1], "slug").equals(s(c, "type")) && s(x[2], "slug").equals(s(c, "child"))) return s(x[2], "title");
        return s(c, "child");
    }

    static boolean inPair(JsonObject it, Req r) {
        JsonObject c = it.getAsJsonObject("category");
        // A missing type or child_cat_id parameter reads as null and never matches, so the list is
        // empty.
        return s(c, "type").equals(r.get("type")) && s(c, "child").equals(r.get("child_cat_id"));
    }

    static List<JsonObject> newOf(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject it : list(newItems)) if (inPair(it, r)) l.add(it);
        return l;
    }

    static List<JsonObject> usedOf(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : ads) if (inPair(a, r)) l.add(a);
        // Used ads come newest first, while new items keep their order in the data file.
        l.sort(NEWEST);
        return l;
    }

    /**
     * An item's last model stands for it in lists and price filters. An empty models array throws,
     * which handle turns into "Server error".
     */
    static JsonObject lastModel(JsonObject it) { JsonArray m = it.getAsJsonArray("models"); return m.get(m.size() - 1).getAsJsonObject(); }

    static JsonObject findNew(String modelId) {
        // New items are found by the id of any of their models, not by the item id.
        for (JsonObject it : list(newItems)) if (byId(it.getAsJsonArray("models"), modelId) != null) return it;
        return null;
    }

    /**
     * An unknown manufacturer id is also used as its title.
     */
    static JsonObject manRef(String id) { JsonObject m = byId(mans, id); return obj("id", id, "title", m == null ? id : s(m, "title")); }

    static JsonObject newItem(JsonObject it) {
        JsonObject m = lastModel(it);
        return obj("id", s(it, "id"), "model", s(m, "model_name"), "price_demanded", s(m, "price_demanded"), "manufacturing_year", s(m, "manufacturing_year"),
                "images", it.get("images"), "manufacturer", manRef(s(it, "manufacturer")), "models", it.get("models"));
    }

    static JsonObject usedItem(JsonObject a) {
        return obj("id", s(a, "id"), "model", s(a, "model"), "price_demanded", s(a, "price_demanded"), "manufacturing_year", s(a, "manufacturing_year"),
                "images", a.get("images"), "manufacturer", manRef(s(a, "manufacturer")));
    }

    /** Manufacturer facet of a whole category pair: id, title, count, by title. */
    static JsonArray facet(List<JsonObject> l) {
        Map<String, Integer> n = new HashMap<>();
        for (JsonObject x : l) n.merge(s(x, "manufacturer"), 1, Integer::sum);
        JsonArray a = new JsonArray();
        // Ordered by manufacturer title, with counts turned into strings by obj. Three items from
        // m1, m1 and m2 give m1 with count "2" and m2 with "1".
        n.keySet().stream().sorted(Comparator.comparing(id -> s(manRef(id), "title")))
                .forEach(id -> a.add(obj("id", id, "title", s(manRef(id), "title"), "count", n.get(id))));
        return a;
    }

    static List<JsonObject> filter(List<JsonObject> l, Req r, boolean isNew) {
        Set<String> ms = new HashSet<>();
        // manufacturers is a comma list of ids. Blank and "null" entries are skipped, and an empty
        // set admits every manufacturer.
        for (String x : r.or("manufacturers", "").split(",")) if (!x.isBlank() && !x.trim().equals("null")) ms.add(x.trim());
        // A missing bound is infinite, so with only price_min given there is no upper limit.
        double lo = dbl(r.get("price_min"), Double.NEGATIVE_INFINITY), hi = dbl(r.get("price_max"), Double.POSITIVE_INFINITY);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : l) {
            double p = dbl(s(isNew ? lastModel(x) : x, "price_demanded"), Double.NaN);
            // An item whose price cannot be read passes only when neither bound is given. With
            // price_min 1000, a price of "" is dropped.
            boolean inRange = Double.isNaN(p) ? lo == Double.NEGATIVE_INFINITY && hi == Double.POSITIVE_INFINITY : p >= lo && p <= hi;
            if ((ms.isEmpty() || ms.contains(s(x, "manufacturer"))) && inRange) out.add(x);
        }
        return out;
    }

    /** Page {@code page} (1-based) of 10; a page past the end is empty. */
    static JsonObject page(List<JsonObject> l, Req r, Function<JsonObject, JsonObject> f, JsonArray brand) {
        // A missing, unreadable or non-positive page becomes 1. With 23 items, page 2 gives items
        // 10 to 19, page 3 gives items 20 to 22, and page 4 gives nothing.
        long p = Math.max(1, num(r.or("page", "1")));
        JsonArray a = new JsonArray();
        for (long i = (p - 1) * 10; i < Math.min(l.size(), p * 10); i++) a.add(f.apply(l.get((int) i)));
        JsonObject o = obj("products", a);
        if (brand != null) o.add("brand", brand);
        return o;
    }

    /**
     * Counts from 1 on the first view and rises with each detail call.
     */
    static String view(String key) { return String.valueOf(views.merge(key, 1, Integer::sum)); }

    /**
     * Public seller fields only; the phone is left out. pub(null) gives an object of empty
     * strings, since s treats a null object as empty.
     */
    static JsonObject pub(JsonObject seller) { return obj("id", s(seller, "id"), "name", s(seller, "name"), "address", s(seller, "address"), "type", s(seller, "type")); }

    /** A dealer by id, or a user as a private seller. */
    static JsonObject sellerById(String id) {
        // Dealers are searched first, so an id held by both a dealer and a user resolves to the
        // dealer.
        JsonObject d = byId(dealers, id), u = d != null ? null : byId(users, id);
        // A user appears as an individual seller, with city as the address and contact as the
        // phone.
        return d != null ? d : u == null ? null : obj("id", s(u, "id"), "name", s(u, "name"), "address", s(u, "city"), "type", "individual", "phone", s(u, "contact"));
    }

    /**
     * An ad posted by a user carries user; otherwise its dealer is the seller.
     */
    static JsonObject sellerOf(JsonObject ad) { return sellerById(ad.has("user") ? s(ad, "user") : s(ad, "dealer")); }

    /**
     * Ads posted through postused carry cat_title. Ads from the data file derive it from the
     * category tree.
     */
    static String catTitle(JsonObject ad) { return ad.has("cat_title") ? s(ad, "cat_title") : childTitle(ad); }

    static JsonElement newView(Req r) {
        // id is a model id, as in the url this call returns.
        JsonObject it = findNew(r.get("id"));
        if (it == null) return fail("Item not found");
        JsonObject o = newItem(it);
        o.getAsJsonObject("manufacturer").add("images", it.get("images"));
        // The link uses the last model's id, which findNew accepts when contactDetails reads the
        // link back.
        o.addProperty("url", ITEM + "new/" + s(lastModel(it), "id"));
        o.addProperty("description", s(it, "description"));
        o.addProperty("viewer", view("new " + s(it, "id")));
        o.add("category", obj("title", childTitle(it), "type", "new"));
        o.add("dealer", pub(byId(dealers, s(it, "dealer"))));
        return o;
    }

    static JsonElement usedView(Req r) {
        JsonObject a = byId(ads, r.get("id"));
        if (a == null) return fail("Ad not found");
        JsonObject o = usedItem(a);
        o.addProperty("url", ITEM + "used/" + s(a, "id"));
        o.addProperty("description", s(a, "description"));
        o.addProperty("viewer", view("used " + s(a, "id")));
        JsonArray models = new JsonArray();
        // A used ad has one price. It is wrapped in a one-element models array so the answer has
        // the same shape as a new item's.
        models.add(obj("price_demanded", s(a, "price_demanded")));
        o.add("models", models);
        o.add("dealer", pub(sellerOf(a)));
        o.add("category", obj("title", catTitle(a), "type", "used"));
        return o;
    }

    // ---- leads and messages ----

    static JsonElement contactDetails(Req r) {
        // The seller is looked up from post_link first, then from post_id according to type. It
        // falls back to the marketplace's own contact.
        String name = r.get("name"), phone = r.get("contact"), link = r.get("post_link"), id = r.get("post_id"), type = r.get("type");
        if (name == null || phone == null) return fail("Please give your name and phone number");
        JsonObject seller = null;
        String what = "general enquiry";
        Matcher m = LINK.matcher(link == null ? "" : link);
        if (m.find()) { // the listing's own url
            String kind = m.group(1);
            JsonObject it = kind.equals("new") ? findNew(m.group(2)) : byId(kind.equals("used") ? ads : wedding, m.group(2));
            if (it != null) { // a wedding car is let by the marketplace itself
                seller = kind.equals("new") ? byId(dealers, s(it, "dealer")) : kind.equals("used") ? sellerOf(it) : app.getAsJsonObject("contact");
                what = m.group(1) + " " + s(it, "id");
            }
        }
        if (seller == null && id != null) {
            if ("new".equals(type)) { // post_id: the item, or (as the detail screen sends) its manufacturer
                JsonObject it = findNew(id);
                // Only when no model has that id is the first item whose manufacturer equals it
                // taken.
                for (JsonObject x : list(newItems)) if (it == null && id.equals(s(x, "manufacturer"))) it = x;
                if (it != null) { seller = byId(dealers, s(it, "dealer")); what = "new " + s(it, "id"); }
            } else { // post_id: the seller (dealer.id), or else the ad
                seller = sellerById(id);
                JsonObject ad = seller == null ? byId(ads, id) : null;
                if (ad != null) seller = sellerOf(ad);
                // A post_id of 12 naming a seller records "seller 12"; if it names an ad instead,
                // it records "used 12".
                if (seller != null) what = ad != null ? "used " + id : "seller " + id;
            }
        }
        if (seller == null) seller = app.getAsJsonObject("contact");
        // The lead keeps only the seller's name and lives in memory.
        leads.add(obj("name", name, "contact", phone, "post_id", id, "type", type, "post_link", link, "listing", what, "seller", s(seller, "name"), "time", System.currentTimeMillis() / 1000));
        log("lead from " + name + " (" + phone + ") for " + what + " -> " + s(seller, "name"));
        JsonObject o = ok("Request sent");
        o.addProperty("name", s(seller, "name"));
        // contact answers with the seller's phone, or "" when the seller has none.
        o.addProperty("contact", s(seller, "phone"));
        return o;
    }

    static JsonElement contactUs(Req r) {
        String name = r.get("name"), email = r.get("email"), subject = r.get("subject"), message = r.get("message");
        // All four fields are required. The message is stored and logged, not sent anywhere.
        if (name == null || email == null || subject == null || message == null) return fail("Please fill in name, e-mail, subject and message");
        messages.add(obj("name", name, "email", email, "subject", subject, "message", message, "time", System.currentTimeMillis() / 1000));
        log("contact message from " + name + " <" + email + ">: " + subject);
        return ok("Thank you, we will contact you soon");
    }

    // ---- users' ads ----

    static JsonElement mylisting(Req r) {
        List<JsonObject> l = new ArrayList<>();
        // r.user is set here, since api lets USER calls through only with a user key.
        for (JsonObject a : ads) if (s(r.user, "id").equals(s(a, "user"))) l.add(a);
        l.sort(NEWEST);
        return page(l, r, a -> {
            // The description goes out URL-encoded, with spaces as '+'.
            JsonObject o = obj("id", s(a, "id"), "description", URLEncoder.encode(s(a, "description"), UTF_8), "manufacturer", s(manRef(s(a, "manufacturer")), "title"),
                    "fk_user_id", s(a, "user"), "mod_time", a.has("mod_time") ? s(a, "mod_time") : s(a, "crt_time"),
                    "cat", obj("title", catTitle(a), "crt_time", s(a, "crt_time")), "images", a.get("images"));
            // These keys are copied as strings, "" when the ad lacks one.
            for (String k : List.of("price_demanded", "model", "capacity", "crt_time")) o.addProperty(k, s(a, k));
            return o;
        }, null);
    }

    /** A manufacturer id from an id or a name; an unknown name stands as it is. */
    static String manId(String v) {
        if (v != null) for (JsonObject m : list(mans)) if (v.equals(s(m, "id")) || v.equalsIgnoreCase(s(m, "title"))) return s(m, "id");
        return v;
    }

    static JsonElement postused(Req r) throws IOException {
        String model = r.get("model"), parent = r.get("parent_category"), child = r.get("child_category");
        // Only model is required; every other field may be missing.
        if (model == null) return fail("Please give the model");
        // Ad ids start at 501 and continue past the largest one held.
        String id = nextId(ads, 501);
        long now = System.currentTimeMillis() / 1000;
        JsonArray im = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            byte[] b = r.files.get("img" + i);
            // Up to four photos, from parts img1 to img4; a missing or empty part is skipped.
            if (b == null || b.length == 0) continue;
            String fn = r.fileNames.getOrDefault("img" + i, ""), ext = fn.substring(fn.lastIndexOf('.') + 1).toLowerCase();
            // The extension is kept only when the name has a dot and the extension is 1 to 5
            // lower-case letters or digits: "car.PNG" keeps png, while "car" gets jpg. The saved
            // name also passes the name check in file, so handle can serve it.
            String saved = "ad" + id + "-" + i + "-" + hex(4) + "." + (fn.contains(".") && ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
            Files.write(upDir.resolve(saved), b);
            im.add(IMG + saved);
        }
        // ad_type is "rental" for any casing of that word, and "used" for anything else.
        JsonObject a = obj("id", id, "user", s(r.user, "id"), "ad_type", "rental".equalsIgnoreCase(r.get("ad_type")) ? "rental" : "used",
                "category", obj("type", "", "child", ""), "cat_title", child != null ? child : parent, "parent_category", parent, "child_category", child,
                "manufacturer", manId(r.get("manufacturer")), "model", model, "description", r.or("description", ""), "images", im, "crt_time", now, "mod_time", now);
        for (String k : List.of("manufacturing_year", "km_driven", "rc_number", "price_demanded", "capacity", "rental_name", "rental_bases"))
            a.addProperty(k, r.or(k, ""));
        ads.add(a);
        log("ad " + id + " posted by user " + s(r.user, "id") + " with " + im.size() + " photo(s)");
        return ok("Ad posted");
    }

    // ---- accounts ----

    /** The last 10 digits of a phone number (a leading +91 or spaces do not matter). */
    static String phone(String v) {
        String d = v == null ? "" : v.replaceAll("\\D", "");
        // Example: "+91 98111 11111" becomes 919811111111 and then 9811111111. With no digits at
        // all, the result is null.
        return d.isEmpty() ? null : d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    static JsonObject userBy(String login) {
        if (login != null) for (JsonObject u : users)
            if (login.equalsIgnoreCase(s(u, "email_id")) || !login.contains("@") && Objects.equals(phone(login), phone(s(u, "contact")))) return u;
        return null;
    }

    static String clash(String email, String contact, JsonObject self) {
        // self is skipped, so a user keeps their own e-mail and phone on update. The first clash
        // found is the one reported.
        for (JsonObject u : users) if (u != self) {
            if (email != null && email.equalsIgnoreCase(s(u, "email_id"))) return "This e-mail is already registered";
            if (contact != null && Objects.equals(phone(contact), phone(s(u, "contact")))) return "This phone number is already registered";
        }
        return null;
    }

    static JsonElement register(Req r) {
        String name = r.get("individual_name"), email = r.get("individual_email"), contact = r.get("individual_contact"), pw = r.get("password");
        // These four fields are required; city, state, district and pincode default to "".
        if (name == null || email == null || contact == null || pw == null) return fail("Name, e-mail, phone and password are required");
        String c = clash(email, contact, null);
        if (c != null) return fail(c);
        // The new user's id is one past the largest numeric user id, and the user gets a fresh key
        // at once.
        JsonObject u = obj("id", nextId(users, 1), "name", name, "email_id", email, "contact", contact, "city", r.or("individual_city", ""),
                "state", r.or("individual_state", ""), "district", r.or("individual_district", ""), "pincode", r.or("individual_pincode", ""),
                "password", pw, "auth_key", hex(16));
        users.add(u);
        log("registered user " + s(u, "id") + " " + contact + " " + email);
        return ok("Registered successfully, please login");
    }

    static JsonElement login(Req r) {
        JsonObject u = userBy(r.get("username"));
        // username may be an e-mail or a phone number. On success the answer carries the user's
        // auth_key for later calls.
        if (u == null || !s(u, "password").equals(r.get("password"))) return fail("Invalid username or password");
        JsonObject o = ok("Login successful");
        o.addProperty("auth_key", s(u, "auth_key"));
        return o;
    }

    /**
     * The stored profile keys. Requests send each as individual_<key>, except email_id, which
     * comes as individual_email.
     */
    static final List<String> PROFILE = List.of("name", "email_id", "contact", "city", "state", "district", "pincode");

    static JsonElement profile(Req r) {
        JsonObject o = ok("Profile loaded");
        for (String k : PROFILE) o.addProperty(k, s(r.user, k));
        return o;
    }

    static JsonElement updateProfile(Req r) {
        // A field left out reads as null and skips its clash check.
        String c = clash(r.get("individual_email"), r.get("individual_contact"), r.user);
        if (c != null) return fail(c);
        for (String k : PROFILE) {
            String v = r.get("individual_" + (k.equals("email_id") ? "email" : k));
            // Only the fields that were sent are changed.
            if (v != null) r.user.addProperty(k, v);
        }
        return ok("Profile updated");
    }

    static JsonElement changePassword(Req r) {
        String n = r.get("new_password");
        // The old password must match exactly; a missing one never matches.
        if (!s(r.user, "password").equals(r.get("old_password"))) return fail("Old password does not match");
        if (n == null || !n.equals(r.get("confirm_password"))) return fail("New password and confirmation do not match");
        r.user.addProperty("password", n);
        return ok("Password changed");
    }

    static JsonElement forgetPassword(Req r) {
        JsonObject u = userBy(r.get("username"));
        if (u == null) return fail("This phone number is not registered");
        // Six digits, zero-padded, so 42 becomes "000042". The code expires after 15 minutes and
        // starts out unverified.
        String code = String.format("%06d", RND.nextInt(1_000_000));
        otps.put(s(u, "id"), new Otp(code, System.currentTimeMillis() + 15 * 60_000L, false));
        // The code only goes to the console; nothing is sent to the phone.
        System.out.println("[stub] OTP for " + s(u, "contact") + ": " + code);
        return ok("OTP sent");
    }

    static Otp otpOf(JsonObject u) {
        Otp o = u == null ? null : otps.get(s(u, "id"));
        // An expired code counts as absent, but it stays in the map until a new request replaces
        // it or a reset removes it.
        return o == null || o.until() < System.currentTimeMillis() ? null : o;
    }

    static JsonElement verifyOtp(Req r) {
        JsonObject u = userBy(r.get("username"));
        Otp o = otpOf(u);
        if (o == null || !o.code().equals(r.get("verifyotp"))) return fail("OTP does not match");
        // The verified copy keeps the original expiry, so the reset must also come within the 15
        // minutes.
        otps.put(s(u, "id"), new Otp(o.code(), o.until(), true));
        return ok("OTP verified");
    }

    static JsonElement resetPassword(Req r) {
        JsonObject u = userBy(r.get("username"));
        Otp o = otpOf(u);
        String n = r.get("new_password");
        if (o == null || !o.verified()) return fail("Please verify the OTP first");
        if (n == null || !n.equals(r.get("confirm_password"))) return fail("New password and confirmation do not match");
        u.addProperty("password", n);
        // Removing the code means a second reset needs a new OTP.
        otps.remove(s(u, "id"));
        return ok("Password reset");
    }

    static JsonElement getState(Req r) {
        JsonArray a = new JsonArray();
        // States sorted by name, without their districts, which getdistrict returns for each
        // state.
        list(states).stream().sorted(Comparator.comparing(x -> s(x, "name"))).forEach(x -> a.add(obj("id", s(x, "id"), "name", s(x, "name"))));
        return a;
    }
}
