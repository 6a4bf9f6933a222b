/*
 * Shows one wedding-car post and lets the user share it or send a contact request. onCreate binds
 * the views, loads an ad banner, reads the access token and the "getid" extra, and calls
 * GetPostDetail_Old. That method's success handler fills the text views, adds the image URLs to
 * the slider's list, and saves post_id, post_type and post_link. The share button and the connect
 * dialog later read those fields; the dialog builds create_getconnect_link and then calls
 * GetConnect to post it. Share and connect therefore depend on the detail request having succeeded
 * first, and until then those fields are null.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterImageSlider_PostDetail;
import com.velvono.goods.others.API;
import com.velvono.goods.string_infi.SliderImagesInfo_Single;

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

public class WeddingCarDtailActivity extends AppCompatActivity {


    /**
     * Label and value views come in pairs; only name and the *_val views are written after the
     * post loads.
     */
    TextView name,rate,addetail,addescrpt,addescrpt_val,
            manufacturer,manufacturer_val,catg,catg_val,model,location,
            model_val,price,price_val,location_val,viewer,viewer_val,sharewith;
    Button sharebtn,getconnect;

    ViewPager viewPager;
    CircleIndicator indicator;
    Timer timer;
    Context context = this;
    String getid;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;
    List<SliderImagesInfo_Single> myreclist_imageslider;
    AdapterImageSlider_PostDetail adapterImageSlider;
    int[] flag;
    /**
     * Index of the next slider page that RemindTask moves to; it is reset to 0 once it reaches
     * page_count.
     */
    int page = 1;

    /**
     * Set to true at each OK tap in the connect dialog and cleared by any failed field check,
     * which blocks the request.
     */
    boolean checkemptystatus = true;
    WebView webv_descr;

    //getconnect
    String  post_link,post_id,post_type,create_getconnect_link;

    /**
     * Copy of post_link that is sent as the share text; it is null until the detail response has
     * been parsed.
     */
    String saharelink;

    String create_postdetail_link;

    String api_postdetail;

    /**
     * Number of images in the slider, used by RemindTask as its wrap bound.
     */
    int page_count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail_old);

        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.postdetail_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Id of the post from the launching intent, sent as the "id" query parameter.
        getid = getIntent().getStringExtra("getid");
        name = (TextView)findViewById(R.id.name);
        rate = (TextView)findViewById(R.id.rate);
        addescrpt = (TextView)findViewById(R.id.addescrpt);
        addescrpt_val = (TextView)findViewById(R.id.addescrpt_val);
        addetail = (TextView)findViewById(R.id.addetail);
        manufacturer = (TextView)findViewById(R.id.manufacturer);
        manufacturer_val = (TextView)findViewById(R.id.manufacturer_val);
        catg = (TextView)findViewById(R.id.catg);
        catg_val = (TextView)findViewById(R.id.catg_val);
        model = (TextView)findViewById(R.id.model);
        model_val = (TextView)findViewById(R.id.model_val);
        price = (TextView)findViewById(R.id.price);
        price_val = (TextView)findViewById(R.id.price_val);
        location = (TextView)findViewById(R.id.location);
        location_val = (TextView)findViewById(R.id.location_val);
        viewer = (TextView)findViewById(R.id.viewer);
        viewer_val = (TextView)findViewById(R.id.viewer_val);
        sharewith = (TextView)findViewById(R.id.sharewith);
        sharebtn = (Button) findViewById(R.id.sharebtn);
        getconnect = (Button) findViewById(R.id.getconnect);

        webv_descr = (WebView) findViewById(R.id.webv_descr);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        gettoken = sharedPreferences.getString("gettoken", null);


        Log.d("create_postdetail_link", "create_postdetail_link = " +getid);



        myreclist_imageslider = new ArrayList<>();


        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The slider adapter shares this list, and the detail response appends the image URLs to
        // it.
        adapterImageSlider = new AdapterImageSlider_PostDetail(context, myreclist_imageslider);
        viewPager.setAdapter(adapterImageSlider);
        indicator.setViewPager(viewPager);

        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Marks the chooser so that it is cleared from the task when the task is reset.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_TEXT, saharelink);
                startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });

        getconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, so the fields start empty every time.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_getconnect);
                final EditText nameval = (EditText) dialog.findViewById(R.id.nameval);
                final EditText phoneval = (EditText) dialog.findViewById(R.id.phoneval);

                Button okbtn = (Button) dialog.findViewById(R.id.regbtn);
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        checkemptystatus = true;
                        String getname,getcontact;
                        getname = nameval.getText().toString();
                        getcontact = phoneval.getText().toString();

                        // Both checks always run, so both fields can show an error at once.
                        if (getname.length() == 0) {
                            nameval.setError("Neme is required");
                            checkemptystatus = false;
                        }
                        if (getcontact.length() == 0) {
                            phoneval.setError("Contact is required");
                            checkemptystatus = false;
                        } else {

                            // The request is sent only when the contact is non-empty and the name
                            // check passed; for example, name "" with contact "123" enters this
                            // branch with the flag false and sends nothing.
                            if (checkemptystatus) {

                                // Name, contact and the link are URI-encoded because they may hold
                                // spaces or "&". The other values are appended as they are.
                                create_getconnect_link = API.baseUrl + API.version+"products/getcontactdetails"+ "?access-token=" + gettoken + "&name="+Uri.encode(getname)+"&contact="+Uri.encode(getcontact)+"&post_id="+post_id+"&type="+post_type+"&post_link="+Uri.encode(post_link);
                                Log.d("post_link", " " + post_link);

                                // GetConnect reads the link assigned just above, so the assignment
                                // must come first.
                                GetConnect();
                                // The input dialog closes at once; GetConnect shows its own
                                // spinner and then the thank-you dialog.
                                dialog.dismiss();
                            }

                        }

                    }
                });
                dialog.show();

            }
        });

        // The request starts only after the listeners and the slider are set up.
        GetPostDetail_Old(gettoken,getid);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches a single post by id and fills the screen; the text fields and the images are parsed
     * in separate try blocks, so a failure in one still lets the other load.
     */
    public void GetPostDetail_Old(String gettoken,String id) {

        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("post_link", "Link  :" + API.baseUrl + API.version + API.api_wedding_single + "?access-token=***" + "&id=" + id);

        client.post(API.baseUrl + API.version + API.api_wedding_single + "?access-token=" + gettoken + "&id=" + id, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
                dialog.show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetPostDetail_Old", " " + response);

                try {

                    addescrpt_val.setText(response.getString("description"));
                    // These values are fixed at "N/A" and are not read from the response.
                    catg_val.setText("N/A");
                    model_val.setText(response.getString("model"));
                    price_val.setText("N/A");
                    viewer_val.setText("N/A");
                    location_val.setText(response.getString("city"));
                    name.setText(response.getString("name"));
                    manufacturer_val.setText("N/A");
                    // the car's own id, type and link, for connect and share
                    post_id = response.getString("id");
                    post_type = response.getString("type");
                    post_link = response.getString("url");
                    saharelink = post_link;
                } catch (JSONException e) {
                    // A missing key stops filling at that point: the views and fields after it
                    // keep their earlier values, so post_id, post_type, post_link and saharelink
                    // can remain null.
                    e.printStackTrace();
                }

                try {
                    for (int i = 0; i < response.getJSONArray("images").length(); i++) {
                        SliderImagesInfo_Single sliderImagesInfo_single = new SliderImagesInfo_Single();

                        JSONArray jsonArray = response.getJSONArray("images");
                        sliderImagesInfo_single.images = jsonArray.getString(i);
                        Log.d("GetPostDetail_Old", " " + sliderImagesInfo_single.images);

                        myreclist_imageslider.add(sliderImagesInfo_single);
                        // page_count follows the list size, so three images give a bound of 3.
                        page_count =  myreclist_imageslider.size();
                        // Setting the adapter again and re-binding the indicator after each image
                        // makes the pager and its dots show the new count.
                        viewPager.setAdapter(adapterImageSlider);
                        indicator.setViewPager(viewPager);
                    }

             } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The spinner closes after both parse blocks, whatever they threw.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // called when the request fails
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
            }
        });

    }

    /**
     * Advances the slider on each timer tick. With page_count 3 and page 1, the ticks show page 1,
     * then page 2, then reset page to 0 without moving, then show page 0.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    if (page >= page_count) {
                        page = 0;
                    } else {
                        // The post-increment shows the current value of page and then moves page
                        // on to the next one.
                        viewPager.setCurrentItem(page++);
                    }
                }
            });

        }
    }

    /**
     * Converts the interval to milliseconds (3 gives 3000) and runs the first tick with no delay.
     * Each call creates a new Timer and stores it in timer, replacing the earlier reference.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    /**
     * Posts the connect link built by the dialog's OK handler, so it must be called only after
     * that link is assigned. On success it shows a thank-you dialog, which a tap on texdone
     * closes.
     */
    public void GetConnect() {

        final android.app.AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(create_getconnect_link , new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetConnect", " " + response);

                final Dialog dialoggg = new Dialog(context);
                dialoggg.setContentView(R.layout.dialog_tahnku_connect);
                dialoggg.show();

                TextView texdone = (TextView) dialoggg.findViewById(R.id.texdone);
                texdone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialoggg.dismiss();
                    }
                });

                // The spinner closes after the thank-you dialog is shown; both failure handlers
                // below also close it, so it never stays open after a response.
                dialog.dismiss();
            }

            // On either failure the request is only logged and the spinner closed; no message is
            // shown to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // called when the request fails
                Log.d("GetPostDetail", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetPostDetail", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });

    }
}
