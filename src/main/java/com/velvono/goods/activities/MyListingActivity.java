/*
 * Shows the listings fetched with the stored access token, page by page, in a one-column list
 * under a toolbar, banner ad and navigation drawer. onCreate reads auth_key from the default
 * shared preferences, binds an adapter to the list myreccatlist, attaches a scroll listener and
 * requests page 1 through GetMyListing. The scroll listener and GetMyListing's response handler
 * coordinate through the loading flag and the static Globals.Page and Globals.responselength. When
 * a downward scroll reaches the end, the next page is requested only if the previous response held
 * at least 10 products. Each response is parsed into MyListingInfo objects and added to the list,
 * and an empty page swaps the list for a no-data text.
 */
package com.velvono.goods.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterMyListing;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.API;
import com.velvono.goods.others.EndlessRecyclerViewScrollListener2;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.MyListingInfo;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListingActivity extends AppCompatActivity {

    Context context = this;

    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken, auth_key;

    AdapterMyListing adapter;
    MyListingInfo myListingInfo;
    /**
     * The adapter is given this same list object, so clearing or adding to it and then calling
     * notifyDataSetChanged is what updates the screen; reassigning the field would detach it from
     * the adapter.
     */
    List<MyListingInfo> myreccatlist;

    TextView nodatatext;
    private EndlessRecyclerViewScrollListener2 scrollListener;

    /**
     * Scroll metrics, recomputed on every downward scroll and read only inside the scroll
     * listener.
     */
    int pastVisiblesItems;
    int totalItemCount;
    int visibleItemCount;
    /**
     * Starts true so that the first time the user reaches the end of the list a request may be
     * sent.
     */
    private boolean loading = true;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.mylisting_title);

        //admob ads
        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        nodatatext = (TextView) findViewById(R.id.nodatatext);


        Globals.currentactivity = "MyListingActivity";
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        // Both values are null when the key is absent; a null auth_key is concatenated into the
        // request URL as the text "null".
        gettoken = sharedPreferences.getString("gettoken", null);
        auth_key = sharedPreferences.getString("auth_key", null);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        // GridLayoutManager with a span count of 1 lays items out as a single column. It extends
        // LinearLayoutManager, which supplies the findFirstVisibleItemPosition call the scroll
        // listener uses.
        LinearLayoutManager llm = new GridLayoutManager(this, 1);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        myreccatlist = new ArrayList<MyListingInfo>();
        adapter = new AdapterMyListing(this, myreccatlist);
        recyclerView.setAdapter(adapter);

        //navigation drawer
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);


        nodatatext.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Globals.Page is static and would otherwise keep the page number from an earlier visit to
        // this screen.
        Globals.Page = 1;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger a page load.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 4 rows on screen, first visible position 6, 10 items in the
                        // adapter gives 4 + 6 = 10 >= 10, so the end has been reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Clearing the flag before the request stops later scroll events from
                            // firing more requests for the same end of list; the page's answer
                            // sets it again.
                            loading = false;
                            Log.v("...", "Last Item Wow !");

                            // responselength is the size of the last products array received, and
                            // fewer than 10 is treated as the last page. In that case loading
                            // stays false and no request is sent, so later scrolls request nothing
                            // more.
                            if (Globals.responselength >= 10) {
                                // The list is emptied before the next page arrives, so the screen
                                // shows one page at a time instead of appending. Reaching the end
                                // of page 2 replaces it with page 3.
                                myreccatlist.clear();
                                adapter.notifyDataSetChanged();
                                Globals.Page = Globals.Page + 1;
                                GetMyListing(auth_key, String.valueOf(Globals.Page));
                            }

                        }
                    }
                }
            }
        });

        // The first request goes out after the listener is attached. The same method serves page 1
        // and every later page.
        GetMyListing(auth_key, String.valueOf(Globals.Page));

        long timestampSeconds=Long.parseLong("1489409678");

        String value = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(timestampSeconds*1000));

        long unixSeconds = 1489409678;
        toDate(unixSeconds);
    }

    /**
     * Converts Unix seconds to a day-month-year string by multiplying by 1000 to get milliseconds.
     * It returns null below API 24, because the ICU formatter is used only from that level.
     */
    private String toDate(long value) {
        String out = null;
        Date date = new Date(value * 1000L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.icu.text.SimpleDateFormat sdf = new android.icu.text.SimpleDateFormat("dd-MM-yyyy");
            out = sdf.format(date);
        }
        return out;

    }

    /**
     * POSTs to the listing endpoint with the token and page number as query parameters. A progress
     * dialog is shown from onStart until either success or failure, and parsed items are added to
     * myreccatlist.
     */
    public void GetMyListing(String auth_key, String pageno) {
        final android.app.AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // The logged link leaves out the access-token parameter that the real request carries.
        Log.d("GetMyListing", "Link :" + API.baseUrl + API.version + API.api_mylisting + "?page=" + pageno);
        client.post(API.baseUrl + API.version + API.api_mylisting + "?access-token=" + auth_key + "&page=" + pageno, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
                dialog.show();

            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // If "products" is missing or not an array, this throws and the outer catch
                    // skips straight to resetting loading. Globals.responselength then keeps its
                    // previous value.
                    JSONArray products = response.getJSONArray("products");
                    // Stored before parsing so the scroll listener can judge whether another page
                    // may exist.
                    Globals.responselength = products.length();
                    // An empty page hides the list. Because the list was cleared before the
                    // request, an empty page 2 leaves only the no-data text showing.
                    if (products.length() == 0) {
                        nodatatext.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        for (int i = 0; i < products.length(); i++) {
                            // Each required field is read with getString, which throws on a
                            // missing key. That aborts the whole loop through the outer catch,
                            // keeping items already added and dropping the rest.
                            JSONObject jsonObject = products.getJSONObject(i);

                            myListingInfo = new MyListingInfo();
                            myListingInfo.id = jsonObject.getString("id");
                            myListingInfo.description = jsonObject.getString("description");
                            myListingInfo.manufacturer = jsonObject.getString("manufacturer");
                            myListingInfo.price_demanded = jsonObject.getString("price_demanded");
                            myListingInfo.model = jsonObject.getString("model");
                            myListingInfo.fk_user_id = jsonObject.getString("fk_user_id");
                            myListingInfo.capacity = jsonObject.getString("capacity");
                            myListingInfo.crt_time = jsonObject.getString("crt_time");
                            myListingInfo.mod_time = jsonObject.getString("mod_time");

                            // crt_time is read as Unix seconds. A non-numeric value throws
                            // NumberFormatException, which the JSONException handlers here do not
                            // catch.
                            long timestampSeconds=Long.parseLong(myListingInfo.crt_time);
                            // Formatted in the device's default time zone, with colons between the
                            // date parts, for example "13:03:2017, 12:54:38".
                            myListingInfo.correcttime = new SimpleDateFormat("dd:MM:yyyy, HH:mm:ss").format(new Date(timestampSeconds*1000));

                            Log.d("imagesarray", "description " + myListingInfo.crt_time);
                            // category json

                            try {
                                // The category object is optional: its absence leaves title unset
                                // but keeps the item. When it is present, its crt_time overwrites
                                // the product's own crt_time after correcttime has already been
                                // computed from the product's value.
                                JSONObject cat = jsonObject.getJSONObject("cat");
                                myListingInfo.title = cat.getString("title");
                                myListingInfo.crt_time = cat.getString("crt_time");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //images
                            try {
                                // The whole array and its first entry are both kept. An empty
                                // array throws at get(0) after imagesss is set, so images stays
                                // unset while the item is still added.
                                JSONArray images = jsonObject.getJSONArray("images");
                                myListingInfo.imagesss = images;
                                myListingInfo.images = String.valueOf(images.get(0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            myreccatlist.add(myListingInfo);
                            // The adapter is notified once per parsed item, not once per page.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // the end of this page may ask for the next one
                loading = true;
                dialog.dismiss();

            }

            // There are two overloads because the handler reports text and JSON error bodies
            // separately. Neither one resets loading, so after a failed next-page request further
            // scrolling sends no request.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetMyListing", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetMyListing", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else

        {
            Globals.ExitDialog(this);
        }

    }

}
