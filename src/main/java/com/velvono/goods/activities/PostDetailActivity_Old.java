/*
 * Shows one listing, fetched by the id passed in the launching intent, with an image slider, a
 * share action and a form that asks for the seller's contact details. onCreate binds the views,
 * reads the access token from the default shared preferences and wires both buttons, then calls
 * GetPostDetail_Old. Its response fills the text views, the share link, the post fields and the
 * slider list. The contact form builds create_getconnect_link from those fields and hands it to
 * GetConnect, which shows the returned name and number and can place a call. Sharing and the
 * contact request rely on fields that stay unset until the detail response has been handled.
 */
package com.velvono.goods.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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

public class PostDetailActivity_Old extends AppCompatActivity {

    /**
     * getid is the listing id read from the "getid" intent extra; gettoken is the "gettoken"
     * preference, or null when it was never stored, and is sent as the access-token query
     * parameter on both requests.
     */
    String getid, gettoken;
    TextView name, rate, location, viewer, sharewith, rate2,
            addescrpt, addescrpt_val, model, model_val, catg, catg_val,
            manufacturer, manufacturer_val, price, price_val, addetail,
            location_val, viewer_val;
    WebView webv_descr;
    Context context = this;
    /**
     * All three are written only by the detail response handler and read when the contact link is
     * built, so a contact request sent before that response carries their unset values.
     */
    String post_id, post_link, post_type;
    ViewPager viewPager;
    CircleIndicator indicator;
    /**
     * The same list instance is handed to the slider adapter, so the images appended in the
     * response handler become the adapter's pages.
     */
    List<SliderImagesInfo_Single> myreclist_imageslider;
    AdapterImageSlider_PostDetail adapterImageSlider;

    //share buttons
    Button getconnect, sharebtn;
    /**
     * create_getconnect_link is written by the contact dialog's OK handler and must be set before
     * GetConnect runs; saharelink holds the listing URL from the response and is what the share
     * button sends.
     */
    String create_getconnect_link, create_postdetail_link, api_postdetail, saharelink;

    //for dialog connect button
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    /**
     * Reset to true on every OK press, then cleared by either empty field, so it reflects only the
     * current attempt.
     */
    boolean checkemptystatus = true;


    // slider animiation
    int page = 1, page_count = 0;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail_old);


        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is built with no extra targeting and starts loading as soon as the
        // layout is set.
        mAdView.loadAd(adRequest);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The default title is blanked so only the custom toolbar_title view shows the heading.
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.postdetail_title);

        // Find Id
        getid = getIntent().getStringExtra("getid");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

        name = (TextView) findViewById(R.id.name);
        rate = (TextView) findViewById(R.id.rate);
        rate2 = (TextView) findViewById(R.id.rate2);
        addescrpt = (TextView) findViewById(R.id.addescrpt);
        addescrpt_val = (TextView) findViewById(R.id.addescrpt_val);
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


        // Set Font
        name.setTypeface(regular);
        rate2.setTypeface(regular);
        addescrpt.setTypeface(regular);
        addescrpt_val.setTypeface(regular);
        addetail.setTypeface(regular);
        manufacturer.setTypeface(regular);
        manufacturer_val.setTypeface(regular);
        catg.setTypeface(regular);
        catg_val.setTypeface(regular);
        model.setTypeface(regular);
        model_val.setTypeface(regular);
        price.setTypeface(regular);
        price_val.setTypeface(regular);
        location.setTypeface(regular);
        location_val.setTypeface(regular);
        viewer.setTypeface(regular);
        viewer_val.setTypeface(regular);
        sharewith.setTypeface(regular);
        sharebtn.setTypeface(regular);
        getconnect.setTypeface(regular);


        // Get preference
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        // The null default means a missing token is sent as the literal text "null" inside the
        // request URLs.
        gettoken = sharedPreferences.getString("gettoken", null);
        Log.d("create_postdetail_link", "create_postdetail_link = " + create_postdetail_link);


        // Image Slider
        myreclist_imageslider = new ArrayList<SliderImagesInfo_Single>();

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);


        adapterImageSlider = new AdapterImageSlider_PostDetail(context, myreclist_imageslider);
        // The adapter is attached while the list is still empty and is set again per added image
        // once the response arrives.
        viewPager.setAdapter(adapterImageSlider);
        indicator.setViewPager(viewPager);


        // Share Btn
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // saharelink is only filled by a successful detail response; a tap before then
                // shares no link text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, saharelink);
                startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });


        // Get Connect form
        getconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, so earlier field values and errors are not
                // kept between opens.
                final Dialog dialog1 = new Dialog(context);
                dialog1.setContentView(R.layout.dialog_getconnect);
                final EditText nameval = (EditText) dialog1.findViewById(R.id.nameval);
                final EditText phoneval = (EditText) dialog1.findViewById(R.id.phoneval);
                Button okbtn = (Button) dialog1.findViewById(R.id.regbtn);

                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        checkemptystatus = true;
                        String getname = nameval.getText().toString();
                        String getcontact = phoneval.getText().toString();


                        // Both fields are checked on every press, so empty name and empty contact
                        // each show their own error together.
                        if (getname.length() == 0) {
                            nameval.setError("Neme is required");
                            checkemptystatus = false;
                        }

                        // The request is only built and sent from the else branch, so an empty
                        // name or contact keeps the dialog open.
                        if (getcontact.length() == 0) {
                            phoneval.setError("Contact is required");
                            checkemptystatus = false;
                        } else if (checkemptystatus) {


                            // Name, contact and post_link are URI-encoded because they are free
                            // text or a URL; for example a name of "Ann Lee" is sent as
                            // "Ann%20Lee". The token, post_id and post_type are appended as they
                            // are.
                            create_getconnect_link =
                                    API.baseUrl + API.version + "products/getcontactdetails?access-token=" +
                                            gettoken + "&name=" + Uri.encode(getname) + "&contact=" + Uri.encode(getcontact) +
                                            "&post_id=" + post_id + "&type=" + post_type + "&post_link=" + Uri.encode(post_link);

                            Log.d("post_link", " " + create_getconnect_link);


                            // The dialog is dismissed right after the request is queued; the
                            // result arrives later in GetConnect's own handler.
                            GetConnect();
                            dialog1.dismiss();
                        }


                    }
                });
                dialog1.show();
            }
        });


        GetPostDetail_Old(gettoken, getid);


    } // ! Oncreate ends here


    /**
     * The id travels as a query parameter on a POST with no body. The spinner dialog opens in
     * onStart and is dismissed in onSuccess and in both onFailure overloads, so each finished
     * request closes it.
     */
    public void GetPostDetail_Old(final String gettoken, String id) {

        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        String link= API.baseUrl + API.version +API.api_sellable_single+"?access-token="+gettoken+"&id="+id;
        Log.d("post_link", "Link  :" + link );
        client.post(link, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                Log.d("GetPostDetail_Old", " " + response);

                // The outer try covers the plain fields; a missing one among description, model,
                // price_demanded, viewer or url skips every later step, including the dealer,
                // category and image blocks.
                try {

                    // price_demanded fills both price_val and rate2.
                    addescrpt_val.setText(response.getString("description"));
                    model_val.setText(response.getString("model"));
                    price_val.setText(response.getString("price_demanded"));
                    rate2.setText(response.getString("price_demanded"));
                    viewer_val.setText(response.getString("viewer"));
                    saharelink = response.getString("url");
                    post_link = response.getString("url");

                    // The dealer, category and image blocks each have their own try, so a missing
                    // "dealer" object still lets the category and images load.
                    try {

                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jobjinfo_dealer = response.getJSONObject("dealer");
                            location_val.setText(jobjinfo_dealer.getString("address"));
                            name.setText(jobjinfo_dealer.getString("name"));
                            manufacturer_val.setText(jobjinfo_dealer.getString("name"));


                            // The post id and type are taken from the dealer object only when
                            // Globals.process_isNew is the string "false"; otherwise post_id and
                            // post_type keep their earlier values for the contact request.
                            if (Globals.process_isNew.equals("false")) {
                                post_id = jobjinfo_dealer.getString("id");
                                post_type = jobjinfo_dealer.getString("type");

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        for (int i = 0; i < response.length(); i++) {

                            JSONObject jobjinfo_category = response.getJSONObject("category");

                            catg_val.setText(jobjinfo_category.getString("title"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //imagestuff
                    try {

                        // "images" is expected to be an array of strings, one per slide; an empty
                        // array leaves the slider empty and page_count unchanged.
                        JSONArray jarrinfo_images = response.getJSONArray("images");
                        for (int i = 0; i < jarrinfo_images.length(); i++) {

                            // one slide entry per image
                            SliderImagesInfo_Single sliderImagesInfo = new SliderImagesInfo_Single();
                            sliderImagesInfo.images = jarrinfo_images.getString(i);

                            myreclist_imageslider.add(sliderImagesInfo);

                            // The adapter and indicator are set again after every append so the
                            // pager and its dots show the new count; with 3 images page_count goes
                            // 1, 2, 3.
                            page_count = myreclist_imageslider.size();
                            viewPager.setAdapter(adapterImageSlider);
                            indicator.setViewPager(viewPager);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // This sits outside the outer try, so the spinner closes even when a JSONException
                // was caught above.
                dialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetPostDetail_Old", "onFailure" + responseString);

                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetPostDetail_Old", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });


    } // ! getPostDetail Finction

    // Get Connect API
    public void GetConnect() {

        // Posts to whatever create_getconnect_link currently holds. On success it opens a
        // thank-you dialog showing the name and contact from the response; a failure only logs the
        // status and closes the spinner.
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(create_getconnect_link, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                final Dialog dialoggg = new Dialog(context);
                dialoggg.setContentView(R.layout.dialog_tahnku_connect);
                // The dialog is shown before its fields are filled; a missing "contact" key skips
                // both setText calls, leaving the number empty.
                dialoggg.show();
                TextView call = (TextView) dialoggg.findViewById(R.id.texdone);
                TextView namme = (TextView) dialoggg.findViewById(R.id.nametext);
                final TextView nametext_val = (TextView) dialoggg.findViewById(R.id.nametext_val);
                TextView phonenumtext = (TextView) dialoggg.findViewById(R.id.phonenumtext);
                final TextView phonenumtext_val = (TextView) dialoggg.findViewById(R.id.phonenumtext_val);


                try {
                    phonenumtext_val.setText(response.getString("contact"));
                    nametext_val.setText(response.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty number, including one left blank after a parse failure, gives a
                        // toast instead of a call.
                        if (phonenumtext_val.getText().toString().length() == 0) {
                            Toast.makeText(PostDetailActivity_Old.this,
                                    "Phone number not valid",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Call Function
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phonenumtext_val.getText().toString()));
                            // The call starts only if CALL_PHONE is already granted; when it is
                            // not, the tap does nothing because no permission request is made
                            // here.
                            if (ActivityCompat.checkSelfPermission(PostDetailActivity_Old.this, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                startActivity(callIntent);

                            }
                        }


                    }
                });


                // The spinner is closed after the thank-you dialog is set up, whether or not
                // parsing succeeded.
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


    // Slider Animiation
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        // The first tick runs at once, then every seconds × 1000 ms; for example 3 gives a 3000 ms
        // period.
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    // this is an inner class...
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
                        viewPager.setCurrentItem(page++);
                    }
                }
            });

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                break;


            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }
}
