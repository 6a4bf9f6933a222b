/*
 * Shows a two-column grid of categories loaded from the server and, when the phone-call permission
 * is held, an auto-advancing banner slider. onCreate builds the grid around static lists and reads
 * the access token from default preferences. It starts GetAllCategories only when a network is
 * active. The slider needs CALL_PHONE: without it onCreate requests the permission and returns
 * early, and a grant recreates the activity so onCreate runs again and reaches GetBanners and
 * pageSwitcher. A Timer posts RemindTask to the UI thread every few seconds to step the pager
 * through page_count banners, and onDestroy cancels it.
 */
package com.velvono.goods.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterCategory;
import com.velvono.goods.adapters.AdapterImageSlider;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.CategoryInfo_New;
import com.velvono.goods.string_infi.SliderImagesInfo;
import com.velvono.goods.string_infi.SubCatInfo_New;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static adapter and lists outlive one instance; each onCreate assigns new ones, so they point
 * at the objects of the instance created last.
 */
public class CategoryActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    Context context = this;
    String gettoken;
    String auth_key;
    public static AdapterCategory adapter;
    public static List<CategoryInfo_New> myreccatlist;
    public static List<SubCatInfo_New> mysubcatlist;
    Button addpostbutton;
    String create_getbannerslink;
    ViewPager viewPager;
    List<SliderImagesInfo> myreclist_imageslider;
    Timer timer;
    CircleIndicator indicator;
    AdapterImageSlider adapterImageSlider;
    RecyclerView recyclerView;
    /**
     * page is the next slider index RemindTask shows; page_count is set from the banner answer and
     * stays 0 until that answer arrives.
     */
    int page = 1;
    int page_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Market Stall");

        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        addpostbutton = (Button) findViewById(R.id.addpostbutton);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so it fits this variable; span count 2
        // gives two columns that scroll vertically.
        LinearLayoutManager llm = new GridLayoutManager(this, 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);
        myreccatlist = new ArrayList<>();
        mysubcatlist = new ArrayList<>();
        // The adapter holds the same list object that GetAllCategories clears and fills, so
        // notifyDataSetChanged alone refreshes the grid.
        adapter = new AdapterCategory(context, myreccatlist);
        recyclerView.setAdapter(adapter);

        Globals.currentactivity = "CategoryActivity";

        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        toolbar_title.setTypeface(regular);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        gettoken = sharedPreferences.getString("gettoken", null);
        // Missing keys give null, which the concatenated URLs carry as the text null.
        auth_key = sharedPreferences.getString("auth_key", null);

        create_getbannerslink = API.baseUrl + API.version + "products/getads" + "?access-token=" + gettoken;
        Log.d("create_getbannerslink", " " + API.baseUrl + API.version + "products/getads");


        // When offline, categories are not loaded, the add-post button gets no listener and the
        // drawer is not set up; the permission check below still runs either way.
        if (isOnline()) {
            GetAllCategories();
            addpostbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AdPostActivityFragment.class);
                    startActivity(intent);
                }
            });

            NavigationDrawerFragment drawerFragment
                    = (NavigationDrawerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.Fragment_Navigation_Drawer);
            drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

        } else {
            Globals.CheckInternetConnection(CategoryActivity.this);
        }

        // Until CALL_PHONE is granted, indicator, viewPager and timer stay null, so nothing in
        // this class may touch them before a grant; onDestroy checks timer for that reason.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // The slider is set up after the grant, when the activity is recreated
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        else
        {
            indicator = (CircleIndicator) findViewById(R.id.indicator);
            viewPager = (ViewPager) findViewById(R.id.pager);
            myreclist_imageslider = new ArrayList<>();
            adapterImageSlider = new AdapterImageSlider(context, myreclist_imageslider);
            GetBanners();
            // A five-second period: pageSwitcher turns it into 5000 ms and fires the first tick at
            // once.
            pageSwitcher(5);
        }

    }

    /**
     * Loads every category into the grid. A progress dialog shows from onStart until success or
     * failure. Only a JSON array body fills the grid.
     */
    public void GetAllCategories() {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // The token travels in the query string of a POST that sends no parameters.
        client.post(API.get_category_all + "?access-token=" + gettoken, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("GetAllCategories", " " + response);
                dialog.dismiss();
                // A request of an earlier instance may land in the same static list, so each
                // answer replaces its content.
                myreccatlist.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        // getString throws JSONException when a key is missing, which ends the
                        // loop; categories added before that stay in the grid.
                        JSONObject jsonObject = response.getJSONObject(i);

                        CategoryInfo_New mycatinfo = new CategoryInfo_New();

                        mycatinfo.id = jsonObject.getString("id");
                        mycatinfo.title = jsonObject.getString("title");
                        mycatinfo.parent_id = jsonObject.getString("parent_id");
                        mycatinfo.type = jsonObject.getString("type");
                        mycatinfo.img_url = jsonObject.getString("img_url");
                        mycatinfo.status = jsonObject.getString("status");
                        mycatinfo.ip = jsonObject.getString("ip");
                        mycatinfo.crt_by = jsonObject.getString("crt_by");
                        mycatinfo.crt_time = jsonObject.getString("crt_time");
                        mycatinfo.mod_by = jsonObject.getString("mod_by");
                        mycatinfo.mod_time = jsonObject.getString("mod_time");
                        mycatinfo.slug = jsonObject.getString("slug");
                        mycatinfo.metatitle = jsonObject.getString("metatitle");
                        mycatinfo.metakeywords = jsonObject.getString("metakeywords");
                        mycatinfo.metadesc = jsonObject.getString("metadesc");
                        mycatinfo.metatags = jsonObject.getString("metatags");
                        mycatinfo.images = jsonObject.getString("images");

                        Log.d("jsonObject", " " + jsonObject.getString("images"));
                        myreccatlist.add(mycatinfo);
                        // Called once per added item, so the grid redraws as it fills.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("GetAllCategories", "onSuccess" + response);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetAllCategories", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetAllCategories", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is only closed; otherwise the default back handling is skipped and
        // Globals.ExitDialog is called instead.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Globals.ExitDialog(CategoryActivity.this);
        }
    }

    public void GetBanners() {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // Each success appends to myreclist_imageslider without clearing it; a fresh list is made
        // only in onCreate.
        client.post(create_getbannerslink, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("GetBanners", " " + response.length());
                dialog.dismiss();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        SliderImagesInfo si = new SliderImagesInfo();
                        si.images=jsonObject.getString("images");
                        myreclist_imageslider.add(si);
                        Log.d("bannerImage", " "+jsonObject.getString("images"));
                        // page_count follows the number of banners; with none it stays 0.
                        page_count=response.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is attached after the loop, also when parsing stopped early, so the
                // slider shows the banners parsed up to that point.
                viewPager.setAdapter(adapterImageSlider);
                indicator.setViewPager(viewPager);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("GetBanners", "onSuccess" + response);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetBanners", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetBanners", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    /**
     * Scheduled by pageSwitcher; each tick moves the slider at most one page.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // As the TimerTask runs on a separate thread from the UI thread we have
                    // to call runOnUiThread to do work on the UI thread.
                    if (page >= page_count) {
                        page =0;
                    } else {
                        viewPager.setCurrentItem(page++);
                    }
                }
            });

        }
    }

    /**
     * Each call makes a new Timer and overwrites the field, so only the last one can be cancelled
     * in onDestroy.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }

    /**
     * The slider's timer stops with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when the permission was missing, since pageSwitcher never ran; cancel
        // stops further ticks posting to a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network; a network that is still
     * connecting also counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Case 1 matches the request code used in onCreate; it has no break and falls into
        // default, which only breaks.
        switch (requestCode) {

            case 1: {

                // permissions and grantResults are read as matching pairs by index; a denial
                // leaves the screen without the slider.
                for (int i = 0; i < permissions.length; i++) {

                    String permission = permissions[i];

                    int grantResult = grantResults[i];

                    if (permission.equals(Manifest.permission.CALL_PHONE)) {

                        if (grantResult == PackageManager.PERMISSION_GRANTED) {

                            // Recreating reruns onCreate, which now passes the permission check
                            // and builds the slider; it also starts GetAllCategories again.
                            recreate();

                        }

                    }

                }

            }

            default: {
                break;
            }
        }

    }
}
