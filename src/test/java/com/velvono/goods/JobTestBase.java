package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvono.goods.activities.CategoryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a device would: the server stand-in of stubs/ in this JVM (reached through the
 * hosts file surefire hands the JVM), the main looper idled while waiting, and each screen the
 * app starts built from the intent it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    public static final String API = "http://api.example/rest/web/v1/";
    static final String STUB = "com.velvono.goods.stubs.StubServer";
    /** A user of the stand-in's data, with ads of his own. */
    public static final String PHONE = "9876543210", PASSWORD = "ravi1234";

    protected Application app;

    @Before
    public void startDevice() throws Exception {
        // one server for the whole JVM, whatever sandbox loads this class
        stub().getMethod("start").invoke(null);
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    /** What SplashActivity stores: an app token from the server. */
    protected String appToken() throws Exception {
        String token = call("user/gettoken?username=YOUR_API_USERNAME&password=YOUR_API_PASSWORD").getString("token");
        pref("gettoken", token);
        return token;
    }

    /** What LoginActivity stores: the user's key, after an app token. */
    protected String signIn(String username, String password) throws Exception {
        String key = call("account/login?access-token=" + appToken() + "&username=" + username + "&password=" + password).getString("auth_key");
        pref("auth_key", key);
        return key;
    }

    /** Registers a fresh user on the server and returns the phone number it signs in with. */
    protected String newUser(String password) throws Exception {
        String phone = newPhone();
        JSONObject answer = call("account/register?access-token=" + appToken() + "&individual_name=Test+User&individual_email=u" + phone
                + "%40example.com&individual_contact=" + phone + "&individual_city=Pune&individual_state=Maharashtra&individual_district=Pune"
                + "&individual_pincode=411001&password=" + password);
        assertEquals("true", answer.getString("status"));
        return phone;
    }

    protected void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    protected String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    /** Posts to the server stand-in as the app does, for a test's own set-up. */
    protected static JSONObject call(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API + pathAndQuery).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A fresh ten-digit phone number, so that tests sharing the server do not meet. */
    protected static String newPhone() {
        return String.format("7%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits until the app starts its next screen, checks which, and opens it. */
    protected <T extends Activity> T next(Class<T> activity) {
        Intent intent = nextIntent();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return start(activity, intent);
    }

    protected Intent nextIntent() {
        awaitNextScreen();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the app starts its next screen, and leaves it to be opened. */
    protected void awaitNextScreen() {
        waitFor("a screen to start", () -> shadowOf(app).peekNextStartedActivity() != null);
    }

    /**
     * Runs the main looper a frame at a time (loopj delivers its answers there, behind the
     * frames' layout passes) until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            frame();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Opens the home screen and taps category tile i. */
    protected CategoryActivity home(int tile) throws Exception {
        if (pref("gettoken") == null) {
            appToken();
        }
        CategoryActivity home = start(CategoryActivity.class);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        waitFor("categories", () -> count(grid) == 5);
        tapRow(grid, tile, R.id.columnview);
        return home;
    }

    /** Taps row i of a list the app shows in a RecyclerView, once it is laid out. */
    protected void tapRow(RecyclerView list, int i, int id) {
        list.scrollToPosition(i);
        waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(id));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected void click(View view) {
        view.performClick();
        frame();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown in a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** A step of a test, which may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    static Class<?> stub() throws ClassNotFoundException {
        return Class.forName(STUB, true, ClassLoader.getSystemClassLoader());
    }

    static HttpServer server() throws Exception {
        Field server = stub().getDeclaredField("server");
        server.setAccessible(true);
        return (HttpServer) server.get(null);
    }

    /**
     * Runs the step while the server answers the calls under path ("" for all) with the given status
     * and a JSON error object, as one does for an expired key, then waits until the spinners the
     * step showed have closed.
     */
    protected static void answering(String path, int status, int spinners, Step step) throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        server().createContext("/rest/web/v1/" + path, exchange -> {
            byte[] body = "{\"status\":\"false\",\"message\":\"Your request was made with invalid credentials.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            step.run();
            waitFor(spinners + " spinner(s) to close", () -> {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                int open = 0;
                for (Dialog dialog : shown.subList(before, shown.size())) {
                    open += dialog.isShowing() ? 1 : 0;
                }
                return shown.size() - before >= spinners && open == 0;
            });
        } finally {
            server().removeContext("/rest/web/v1/" + path);
        }
    }

    /** Runs the step, which waits for its answers, and returns the query strings its calls to path carried. */
    protected static List<String> queries(String path, Step step) throws Exception {
        Method handle = stub().getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        server().createContext("/rest/web/v1/" + path, exchange -> {
            seen.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            try {
                handle.invoke(null, exchange);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        });
        try {
            step.run();
        } finally {
            server().removeContext("/rest/web/v1/" + path);
        }
        return seen;
    }

    /** The timer threads alive now, as a slider's java.util.Timer runs one. */
    protected static List<Thread> timers() {
        List<Thread> out = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                out.add(thread);
            }
        }
        return out;
    }

    /** Runs the step while reading what the server prints, as the SMS stand-in does. */
    protected static String serverLog(Runnable step) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }
}
