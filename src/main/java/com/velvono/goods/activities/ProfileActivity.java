/*
 * Shows the signed-in user's profile and lets them edit it. onCreate sets up the views and locks
 * all seven value fields. It reads auth_key from the default shared preferences, then GetProfile
 * posts to the profile endpoint and fills the fields from the JSON reply. The edit menu action
 * unlocks the fields, and the submit listener checks each one for emptiness before passing
 * URL-encoded values to UpdateProfile, which sends them in a POST query string. A reply whose
 * status reads "true" finishes this screen and starts a fresh copy, so GetProfile reloads the
 * stored values; back closes the drawer first or else calls Globals.ExitDialog.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    Context context=this;
    /**
     * The seven value fields, each shown under a label from the next line and filled by GetProfile
     * from the keys name, email_id, contact, city, state, district and pincode in that order.
     */
    EditText prof_nameval,prof_emailval,prof_phoneval,prof_cityval,prof_stateval,prof_distrval,prof_pinval;
    TextView prof_name,prof_email,prof_phone,prof_city,prof_state,prof_distric,prof_pincode,changepasstext;
    Button submitbtn;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    /**
     * Read once in onCreate from the "auth_key" preference and reused by both network calls; it is
     * null if that preference was never stored.
     */
    String auth_key;
    boolean checkemptystatus=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);
        // Clears the built-in action bar title so only the custom toolbar_title view shows text.
        setTitle("");
        //set Title on Toolbar
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.profile_title_login);

        AdView mAdView=(AdView)findViewById(R.id.adView_fi);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Both fonts are loaded from assets on every onCreate; labels and values get the regular
        // face, and only the change-password link gets bold.
        Typeface regular=Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface bold=Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");

        prof_name=(TextView)findViewById(R.id.prof_name);
        prof_nameval=(EditText)findViewById(R.id.prof_nameval);
        prof_email=(TextView)findViewById(R.id.prof_email);
        prof_emailval=(EditText)findViewById(R.id.prof_emailval);
        prof_phone=(TextView)findViewById(R.id.prof_phone);
        prof_phoneval=(EditText)findViewById(R.id.prof_phoneval);
        prof_city=(TextView)findViewById(R.id.prof_city);
        prof_cityval=(EditText)findViewById(R.id.prof_cityval);
        prof_state=(TextView)findViewById(R.id.prof_state);
        prof_stateval=(EditText)findViewById(R.id.prof_stateval);
        prof_distric=(TextView)findViewById(R.id.prof_distric);
        prof_distrval=(EditText)findViewById(R.id.prof_distrval);
        prof_pincode=(TextView)findViewById(R.id.prof_pincode);
        prof_pinval=(EditText)findViewById(R.id.prof_pinval);
        submitbtn=(Button)findViewById(R.id.submitbtn);
        changepasstext=(TextView)findViewById(R.id.changepasstext);

        prof_name.setTypeface(regular);
        prof_nameval.setTypeface(regular);
        prof_email.setTypeface(regular);
        prof_emailval.setTypeface(regular);
        prof_phone.setTypeface(regular);
        prof_phoneval.setTypeface(regular);
        prof_city.setTypeface(regular);
        prof_cityval.setTypeface(regular);
        prof_state.setTypeface(regular);
        prof_stateval.setTypeface(regular);
        prof_distric.setTypeface(regular);
        prof_distrval.setTypeface(regular);
        prof_pincode.setTypeface(regular);
        prof_pinval.setTypeface(regular);

        changepasstext.setTypeface(bold);

        // A static field on Globals, so it holds the name of whichever screen assigned it last.
        Globals.currentactivity="ProfileActivity";

        // The fields start read-only and submit starts hidden; the action_edit branch of
        // onOptionsItemSelected is the only code here that turns them back on.
        prof_nameval.setEnabled(false);
        prof_emailval.setEnabled(false);
        prof_phoneval.setEnabled(false);
        prof_cityval.setEnabled(false);
        prof_stateval.setEnabled(false);
        prof_distrval.setEnabled(false);
        prof_pinval.setEnabled(false);
        submitbtn.setVisibility(View.GONE);

        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        speditor=sharedPreferences.edit();
        auth_key=sharedPreferences.getString("auth_key",null);
        // Logs only whether a key exists, not its value.
        Log.d("auth_key","= "+(auth_key != null));

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        DrawerLayout drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);

        // The drawer_layout passed here is the same view onBackPressed looks up again to check and
        // close the drawer.
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer,drawerLayout, toolbar1);

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so they hold whatever the user typed after
                // unlocking the fields.
                String individual_name_value=prof_nameval.getText().toString();
                String individual_email_value=prof_emailval.getText().toString();
                String individual_contact_value=prof_phoneval.getText().toString();
                String individual_city_value=prof_cityval.getText().toString();
                String individual_state_value=prof_stateval.getText().toString();
                String individual_district_value=prof_distrval.getText().toString();
                String individual_pincode_value=prof_pinval.getText().toString();
                // A fresh local flag on every click; each empty check below clears it, and all
                // checks run, so every empty field shows its own error at once instead of stopping
                // at the first one.
                boolean checkemptystatus=true;

                if (individual_name_value.length() == 0) {
                    prof_nameval.setError("Name is required");
                    checkemptystatus=false;
                }
                if (individual_email_value.length() == 0) {
                    prof_emailval.setError("Email is required");
                    checkemptystatus=false;
                }
                if (individual_contact_value.length() == 0) {
                    prof_phoneval.setError("Phone no is required");
                    checkemptystatus=false;
                }
                if (individual_city_value.length() == 0) {
                    prof_cityval.setError("City is required");
                    checkemptystatus=false;
                }
                if (individual_state_value.length() == 0) {
                    prof_stateval.setError("State is required");
                    checkemptystatus=false;
                }
                if (individual_district_value.length() == 0) {
                    prof_distrval.setError("District is required");
                    checkemptystatus=false;
                }
                if (individual_pincode_value.length() == 0) {
                    prof_pinval.setError("Pincode is required");
                }
                else if(checkemptystatus){
                    // Relocks the fields before the request goes out, so the values cannot change
                    // while the upload is in flight.
                    prof_nameval.setEnabled(false);
                    prof_emailval.setEnabled(false);
                    prof_phoneval.setEnabled(false);
                    prof_cityval.setEnabled(false);
                    prof_stateval.setEnabled(false);
                    prof_distrval.setEnabled(false);
                    prof_pinval.setEnabled(false);
                    Log.d("UpdateData"," "+individual_name_value+" "+individual_email_value+" "+individual_contact_value+" "+individual_city_value
                            +" "+individual_state_value+" "+individual_district_value+" "+individual_pincode_value);
                    // Each value is URL-encoded because UpdateProfile joins them straight into the
                    // query string; a name such as "A B" is sent as "A+B".
                    UpdateProfile(auth_key, URLEncoder.encode(individual_name_value),URLEncoder.encode(individual_email_value),URLEncoder.encode(individual_contact_value),
                            URLEncoder.encode(individual_city_value),URLEncoder.encode(individual_state_value)
                            ,URLEncoder.encode(individual_district_value),URLEncoder.encode(individual_pincode_value));
                }
            }
        });
        changepasstext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the password screen on top, leaving this activity in the back stack.
                Intent intent=new Intent(context, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        // Called last, after every EditText is bound, because the success callback writes into
        // those views.
        GetProfile(auth_key);

    }
    /**
     * Posts with the access token in the query string and no body; the callbacks below run on the
     * UI thread, which lets them set view text directly.
     */
    public void GetProfile(String auth_key)
    {
        // Shown in onStart, then dismissed in onSuccess and in both onFailure overloads, so every
        // outcome closes it.
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetProfile", "URL  ; "+API.baseUrl + API.version+API.api_myprofile);
        client.post(API.baseUrl + API.version+API.api_myprofile+"?access-token="+auth_key, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetProfile", " "+response);
                {
                    // Keys are read in order, so a missing key throws at that point: the fields
                    // before it are filled, the later ones and the toast are skipped, and the
                    // dialog is still dismissed after the catch.
                    try {
                        prof_nameval.setText(response.getString("name"));
                        prof_emailval.setText(response.getString("email_id"));
                        prof_phoneval.setText(response.getString("contact"));
                        prof_cityval.setText(response.getString("city"));
                        prof_stateval.setText(response.getString("state"));
                        prof_distrval.setText(response.getString("district"));
                        prof_pinval.setText(response.getString("pincode"));
                        Toast.makeText(ProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
            // Called when the error body is not JSON; the next overload handles error bodies that
            // parse as JSON, and both dismiss the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetProfile", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetProfile", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }
    /**
     * Expects values that are already URL-encoded; it builds the query with access-token first,
     * then the seven individual_ parameters, and posts with no body.
     */
    public void UpdateProfile(String auth_key, String individual_name_value, String individual_email_value, String individual_contact_value,
                              String individual_city_value, String individual_state_value, String individual_district_value,
                              String individual_pincode_value)
    {
        // The logged URL leaves out the access-token parameter that the real request carries.
        Log.d("UpdateProfile","= "+ API.baseUrl + API.version+API.api_profileupdate+
                        "?individual_name="+individual_name_value+"&individual_email="+individual_email_value+"&individual_contact="+individual_contact_value+
                        "&individual_city="+individual_city_value+"&individual_state="+individual_state_value+"&individual_district="+individual_district_value+
                        "&individual_pincode="+individual_pincode_value);
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(API.baseUrl + API.version+API.api_profileupdate+"?access-token="+auth_key+
                        "&individual_name="+individual_name_value+"&individual_email="+individual_email_value+"&individual_contact="+individual_contact_value+
                        "&individual_city="+individual_city_value+"&individual_state="+individual_state_value+"&individual_district="+individual_district_value+
                        "&individual_pincode="+individual_pincode_value, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("UpdateProfile", " "+response);
                try {
                    Toast.makeText(ProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    // Compares as a string, so a JSON boolean true and the text "true" both match,
                    // since getString turns true into "true".
                    if(response.getString("status").equals("true")){
                        // Finishing and restarting brings up a fresh instance whose onCreate locks
                        // the fields again and reloads the saved profile through GetProfile.
                        Intent intent=new Intent(context,ProfileActivity.class);
                        ProfileActivity.this.finish();
                        startActivity(intent);
                        submitbtn.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the toast and any restart, and also after a JSONException, so the
                // dialog never stays open on a success reply.
                dialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("UpdateProfile", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("UpdateProfile", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });

    }
    /**
     * The menu_profile resource supplies the action_edit item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The edit action unlocks the fields and shows the submit button
        if (id == R.id.action_edit) {

            prof_nameval.setEnabled(true);
            prof_emailval.setEnabled(true);
            prof_phoneval.setEnabled(true);
            prof_cityval.setEnabled(true);
            prof_stateval.setEnabled(true);
            prof_distrval.setEnabled(true);
            prof_pinval.setEnabled(true);
            submitbtn.setVisibility(View.VISIBLE);

        }

        // Every item, action_edit included, still goes to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Looks up the same drawer_layout that onCreate handed to the drawer fragment.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
        {
            // Back never finishes this activity directly; with the drawer closed it hands control
            // to Globals.ExitDialog.
            Globals.ExitDialog(ProfileActivity.this);
        }
    }
}
