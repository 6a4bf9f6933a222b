/*
 * Shows one post's details. It reads a post id and an API path from the launching intent, builds a
 * view URL with the access token saved in default shared preferences, and sends one request whose
 * JSON reply fills the text views, a WebView description and an image slider. That reply also sets
 * the share link and the post link, id and type that the contact dialog later sends to the
 * getcontactdetails endpoint; a successful reply there opens a dialog that can place a phone call.
 * A Timer started at the end of onCreate moves the slider on the UI thread, using counters the
 * reply sets, and onDestroy cancels it.
 */
package com.velvono.goods.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterImageSlider_PostDetail;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;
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

public class PostDetailActivity extends AppCompatActivity {

    /**
     * Field initializers run while the activity is built, so this holds the activity itself and is
     * used wherever a Context is needed, including inside anonymous listeners.
     */
    Context context = this;

    TextView name,rate,addescrpt,addetail,manufacturer,manufacturer_val,catg,catg_val,model,model_val,
            price,price_val,location,location_val,viewer,viewer_val,sharewith;

    Button sharebtn,getconnect;

    WebView webv_descr;

    String getid;
    /**
     * gettoken is read from preferences in onCreate, and api_postdetail is the path segment from
     * the intent that picks both the endpoint and where image URLs are read in the reply.
     */
    String gettoken, api_postdetail;
    String create_postdetail_link,saharelink;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    /**
     * Set inside GetPostDetail from either the dealer id or the manufacturer id, depending on
     * Globals.process_isNew, and sent as post_id in the contact request.
     */
    String post_id;
    /**
     * post_type is the category type and post_link the reply's url; both stay null until the
     * detail request succeeds.
     */
    String post_type,post_link;
    /**
     * The same list instance is handed to the slider adapter in onCreate and filled later by the
     * detail reply.
     */
    List<SliderImagesInfo_Single> myreclist_imageslider;
    ViewPager viewPager;
    CircleIndicator indicator;
    AdapterImageSlider_PostDetail adapterImageSlider;
    Timer timer;
    int[] flag;
    /**
     * page is the next slide the timer shows and page_count is the number of loaded images;
     * page_count stays 0 until images arrive, so the timer does nothing visible before then.
     */
    int page=1,page_count=0;

    /**
     * Reset to true on each OK tap and set to false when a validation check rejects the input.
     */
    boolean checkemptystatus = true;
    String create_getconnect_link;

    /**
     * Views are bound and the slider adapter is attached before GetPostDetail runs, because the
     * asynchronous reply writes into those views and that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);


//for Ads
        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        // A plain request with no targeting options, loaded into the banner in the layout.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


//for ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.postdetail_title);

        // The extra keys "getiddd" and "api_postdetail" must match what the launching screen puts
        // in the intent; a missing extra leaves the field null.
        getid = getIntent().getStringExtra("getiddd");
        api_postdetail = getIntent().getStringExtra("api_postdetail");
        Log.d("getid", "getid " + api_postdetail);

        name = (TextView) findViewById(R.id.name);
        rate = (TextView) findViewById(R.id.rate);
        addescrpt = (TextView) findViewById(R.id.addescrpt);
        addetail = (TextView) findViewById(R.id.addetail);
        manufacturer = (TextView) findViewById(R.id.manufacturer);
        manufacturer_val = (TextView) findViewById(R.id.manufacturer_val);
        catg = (TextView) findViewById(R.id.catg);
        catg_val = (TextView) findViewById(R.id.catg_val);
        model = (TextView) findViewById(R.id.model);
        model_val = (TextView) findViewById(R.id.model_val);
        price = (TextView) findViewById(R.id.price);
        price_val = (TextView) findViewById(R.id.price_val);
        location = (TextView) findViewById(R.id.location);
        location_val = (TextView) findViewById(R.id.location_val);
        viewer = (TextView) findViewById(R.id.viewer);
        viewer_val = (TextView) findViewById(R.id.viewer_val);
        sharewith = (TextView) findViewById(R.id.sharewith);

        sharebtn = (Button) findViewById(R.id.sharebtn);
        getconnect = (Button) findViewById(R.id.getconnect);

        webv_descr = (WebView) findViewById(R.id.webv_descr);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        speditor = sharedPreferences.edit();

        // If no token was ever stored, getString returns null and string concatenation writes the
        // text "null" into the URL.
        gettoken = sharedPreferences.getString("gettoken", null);
        // For example, api_postdetail "products/products", id "7" and token "abc" give baseUrl +
        // version + "products/products/view?id=7&access-token=abc".
        create_postdetail_link = API.baseUrl + API.version + api_postdetail + "/view?id=" + getid + "&access-token=" + gettoken;

        Log.d("create_postdetail_link", "create_postdetail_link = " + create_postdetail_link);

        myreclist_imageslider = new ArrayList<SliderImagesInfo_Single>();
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Attached to the pager while the list is still empty; GetPostDetail binds the adapter and
        // indicator again once images are added.
        adapterImageSlider = new AdapterImageSlider_PostDetail(context, myreclist_imageslider);

        viewPager.setAdapter(adapterImageSlider);
        indicator.setViewPager(viewPager);


        // Sends the post's url as plain text through the system chooser; saharelink is null until
        // the detail reply sets it.
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_TEXT, saharelink);

                startActivity(Intent.createChooser(share, "Share link!"));


            }
        });
        // Each tap builds a new dialog that asks for a name and phone number before the contact
        // request is sent.
        getconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_getconnect);


                final EditText nameval = (EditText) dialog.findViewById(R.id.nameval);
                final EditText phoneval = (EditText) dialog.findViewById(R.id.phoneval);
                Button okbtn = (Button) dialog.findViewById(R.id.regbtn);

                // Checks run in order and only the first failure is reported: an empty name, then
                // an empty contact, then a contact shorter than 10 characters, so "12345" shows
                // the "Invalid phone number" toast.
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkemptystatus = true;

                        String getname = nameval.getText().toString();
                        String getcontact = phoneval.getText().toString();

                        if (getname.length() == 0) {
                            nameval.setError("Neme is required");
                            checkemptystatus = false;
                        } else if (getcontact.length() == 0) {
                            phoneval.setError("Contact is required");
                            checkemptystatus = false;
                        } else if (getcontact.length() < 10) {
                            Toast.makeText(PostDetailActivity.this, "Invalid phone number", Toast.LENGTH_SHORT).show();
                            checkemptystatus = false;
                        } else {
                            checkemptystatus = true;

                              // Name, contact and the link are URL-encoded, and the other values are
                              // appended as they are. post_id, post_type and post_link come from
                              // the detail response, so they are null until GetPostDetail
                              // succeeds.
                              create_getconnect_link= API.baseUrl + API.version + "products/getcontactdetails?" + "access-token="+gettoken + "&name="+Uri.encode(getname)+"&"+"contact="+Uri.encode(getcontact) +"&post_id=" +post_id+ "&type=" + post_type+ "&post_link="+Uri.encode(post_link);

                            Log.d("post_link"," "+ create_getconnect_link);

                            // The request runs asynchronously, so the input dialog closes right
                            // away and the result appears later in GetConnect's handler.
                            GetConnect(create_getconnect_link);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });
// Starts the request first and the slider timer second; the timer's first tick runs at once, while
// page_count is still 0.
GetPostDetail();
        pageSwitcher(5);
    }

    /**
     * Posts the view URL and, in the reply, fills each group of fields in its own try block, so a
     * missing key only skips the remaining lines of that block.
     */
    public void GetPostDetail(){
        // The spinner is shown in onStart and dismissed at the end of onSuccess or in either
        // failure handler.
        final AlertDialog dialog = new SpotsDialog(context);

        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("post_link"," "+ create_postdetail_link);

        client.post(create_postdetail_link, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();

                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Both the share link and the post link come from the top-level "url"; if it is
                // missing, the description is not loaded either.
                try {
                    saharelink=response.getString("url");
                    post_link=response.getString("url");
                    webv_descr.loadData(response.getString("description"), "text/html","UTF-8");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each entry overwrites the same two views, so the last model's price stays;
                // prices "100" then "200" leave "200" shown.
                try {
                    JSONArray models = response.getJSONArray("models");
                    for (int i = 0; i < models.length(); i++) {

                        JSONObject modelsJsonObject = models.getJSONObject(i);

                        price_val.setText(modelsJsonObject.getString("price_demanded"));
                        rate.setText(modelsJsonObject.getString("price_demanded"));
                      }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If "model" is missing, the viewer count and the "N/A" location are skipped as
                // well.
                try {

                    model_val.setText(response.getString("model"));
                    viewer_val.setText(response.getString("viewer"));
                   location_val.setText("N/A");
                    Log.d("mod_timeeee","mod_time "+response.getString("price_demanded"));
                    } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Reads post_id from the dealer object only when process_isNew is the string
                // "false"; the manufacturer block below handles "true".
                try {
                    JSONObject dealer = response.getJSONObject("dealer");
                    if (Globals.process_isNew.equals("false")){
                       post_id= dealer.getString("id");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // post_type comes from the category and is sent as type in the contact
                    // request.
                    JSONObject categoryJsonObject = response.getJSONObject("category");
                    catg_val.setText(categoryJsonObject.getString("title"));
                    post_type= categoryJsonObject.getString("type");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // If the manufacturer title is missing, post_id from this block and all images
                    // are skipped, and page_count keeps its old value.
                    JSONObject manufacturerJsonObject = response.getJSONObject("manufacturer");
                    manufacturer_val.setText(manufacturerJsonObject.getString("title"));
                    name.setText(manufacturerJsonObject.getString("title"));

                    if (Globals.process_isNew.equals("true")){
                        post_id= manufacturerJsonObject.getString("id");
                    }

                    // For the "products/products" path the image URLs sit inside the manufacturer
                    // object; for any other path they are read from the top-level "images" array.
                    if (api_postdetail.equals("products/products")) {
                        JSONArray imagesArray = manufacturerJsonObject.getJSONArray("images");
                        for (int ii = 0; ii < imagesArray.length(); ii++) {
                            Log.d("imagesArray", " " + imagesArray.getString(ii));
                            SliderImagesInfo_Single sliderImagesInfo_single = new SliderImagesInfo_Single();
                            sliderImagesInfo_single.images = imagesArray.getString(ii);
                            myreclist_imageslider.add(sliderImagesInfo_single);
                        }
                    } else {
                        JSONArray imagesArray = response.getJSONArray("images");
                        for (int ii = 0; ii < imagesArray.length(); ii++) {
                            Log.d("imagesArray", " " + imagesArray.getString(ii));
                   SliderImagesInfo_Single  sliderImagesInfo_single = new SliderImagesInfo_Single();
                            sliderImagesInfo_single.images = imagesArray.getString(ii);
                            myreclist_imageslider.add(sliderImagesInfo_single);
                        }

                    }


                    // page_count lets the timer know how many slides exist, and the adapter and
                    // indicator are bound again so they use the filled list.
                    page_count = myreclist_imageslider.size();
                    viewPager.setAdapter(adapterImageSlider);
                    indicator.setViewPager(viewPager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Reached after every JSON block, because each block catches its own
                // JSONException.
                dialog.dismiss();
            }

            // JsonHttpResponseHandler calls this overload when the failure body is not JSON and
            // the next one when it is a JSON object; both only log and close the spinner.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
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
    /**
     * Posts the prebuilt contact URL and, on success, shows a thank-you dialog that shows the name
     * and contact returned in the reply and offers a call.
     */
    public void GetConnect(String create_getconnect_link){
        final AlertDialog dialog = new SpotsDialog(context);

        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetConnect_link"," "+create_getconnect_link);

        client.post(create_getconnect_link, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();

                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("GetConnect", " " + response);
                // The new dialog is shown before its views are filled, and the call listener is
                // attached after the fields are set.
                final Dialog dialoggg = new Dialog(context);
                dialoggg.setContentView(R.layout.dialog_tahnku_connect);

                dialoggg.show();

                TextView call = (TextView) dialoggg.findViewById(R.id.texdone);
                final TextView nametext_val=(TextView) dialoggg.findViewById(R.id.nametext_val);
                final TextView phonenumtext_val=(TextView) dialoggg.findViewById(R.id.phonenumtext_val);

                // If "contact" is missing, the name is not set either and the call check below
                // sees empty text.
                try {

                    phonenumtext_val.setText(response.getString("contact"));
                    nametext_val.setText(response.getString("name"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The empty check uses the text shown in the dialog, so a reply without
                        // "contact" gives the "Phone number not valid" toast instead of a call.
                        if (phonenumtext_val.getText().toString().length() == 0) {
                            Toast.makeText(PostDetailActivity.this, "Phone number not valid", Toast.LENGTH_SHORT).show();
                        } else {

                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phonenumtext_val.getText().toString()));
                            // Without CALL_PHONE the tap asks for it, and a later tap calls.
                            if (ActivityCompat.checkSelfPermission(PostDetailActivity.this,
                                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(callIntent);
                            } else {
                                ActivityCompat.requestPermissions(PostDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                        }
                    }
                });


                // The spinner closes only after the thank-you dialog is built.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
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
    /**
     * The first run has no delay and later runs repeat every seconds × 1000 ms; onCreate passes 5,
     * which gives 5000 ms.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // delay in milliseconds
    }

    /**
     * The slider's timer stops with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
    /**
     * The up arrow behaves like the back button; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs on the Timer's thread and posts each step to the UI thread, because ViewPager may only
     * be changed there.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    // With 3 images, ticks show slides 0, 1 and 2, then page reaches 3 and resets
                    // to 0 without moving the pager, so one tick in every four leaves the slide
                    // where it is.
                    if (page >= page_count) {
                        page = 0;

                    } else {

                       viewPager.setCurrentItem(page++);
                    }
                }
            });

        }

    }
}
