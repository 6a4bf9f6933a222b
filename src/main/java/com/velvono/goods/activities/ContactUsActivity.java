/*
 * Shows the contact form, with a banner ad and a navigation drawer, and sends the form to the
 * server. onCreate sets up the layout, fonts and drawer and reads the saved access token. It then
 * installs a send handler that checks the four fields and, once all are filled, builds a POST URL.
 * While the request runs a progress dialog is shown. A JSON success shows the server's message and
 * replaces this screen with CategoryActivity, while any failure only logs and closes the dialog.
 * The back key closes the drawer first and otherwise goes to a shared exit dialog.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.mikepenz.materialdrawer.Drawer;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {
    /**
     * Form inputs and labels, bound once in onCreate and read again each time send is tapped.
     */
    TextView contus_name, contus_email, contus_subject, contus_message, contus_info;
    TextView contus_emailtitle, contus_emailtitleval;
    TextView contus_phonetitle, contus_phoneval;
    TextView contus_address, contus_addressval;
    Button contus_sendbutton;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;
    /**
     * Set when the activity is constructed and used as the Context for the preferences, fonts,
     * dialog and intents after onCreate has started.
     */
    Context context = this;
    private Drawer result = null;
    boolean checkemptystatus = true;
    /**
     * Holds the URL built by the last send that passed validation, and is overwritten on every
     * later send.
     */
    String create_contactus_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.contactus_title_);
        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        /*Sharedprefrence call page */
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The token is read once here, so a value saved while this screen is open is not seen
        // until the activity is created again.
        speditor = sharedPreferences.edit();
        /*Shared prefrence value get */
        gettoken = sharedPreferences.getString("gettoken", null);
        // Both typefaces load from the app's assets on every onCreate and are shared by all the
        // views styled below.
        Typeface themefont_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface themefont_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        contus_name = (TextView) findViewById(R.id.contus_name);
        contus_email = (TextView) findViewById(R.id.contus_email);
        contus_subject = (TextView) findViewById(R.id.contus_subject);
        contus_message = (TextView) findViewById(R.id.contus_message);
        contus_info = (TextView) findViewById(R.id.contus_info);
        contus_emailtitle = (TextView) findViewById(R.id.contus_emailtitle);
        contus_emailtitleval = (TextView) findViewById(R.id.contus_emailtitleval);
        contus_phonetitle = (TextView) findViewById(R.id.contus_phonetitle);
        contus_phoneval = (TextView) findViewById(R.id.contus_phoneval);
        contus_sendbutton = (Button) findViewById(R.id.contus_sendbutton);
         /*Font change in text box*/
        contus_name.setTypeface(themefont_regular);
        contus_email.setTypeface(themefont_regular);
        contus_subject.setTypeface(themefont_regular);
        contus_message.setTypeface(themefont_regular);
        contus_emailtitle.setTypeface(themefont_semibold);
        contus_emailtitleval.setTypeface(themefont_regular);
        contus_phonetitle.setTypeface(themefont_semibold);
        contus_sendbutton.setTypeface(themefont_regular);
        // Records this screen's name in a shared static field before any user action can run.
        Globals.currentactivity = "ContactUsActivity";
        contus_sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are read when the button is tapped, not when the screen is built, so each
                // send uses what is in the fields at that moment.
                String getname = contus_name.getText().toString();
                String getemail = contus_email.getText().toString();
                String getsubject = contus_subject.getText().toString();
                String getmessage = contus_message.getText().toString();
                // Each check stands alone, so every empty field is marked in one tap. With only
                // the email empty, only the email field gets an error and no request is sent.
                if (getname.length() == 0) {
                    contus_name.setError("Name is required");
                }
                if (getemail.length() == 0) {
                    contus_email.setError("Email is required");
                }
                if (getsubject.length() == 0) {
                    contus_subject.setError("Subject is required");
                }
                if (getmessage.length() == 0) {
                    contus_message.setError("Message is required");
                }
                // A request is built only when all four fields are non-empty, and whitespace
                // counts as content.
                if (getname.length() != 0 && getemail.length() != 0 && getsubject.length() != 0 && getmessage.length() != 0) {
                    Log.d("check", " " + getname + " " + getemail + " " + getsubject + " " + getmessage);
                    // Uri.encode percent-encodes each user value so it cannot split the query
                    // string. A subject of "A & B" becomes "A%20%26%20B", and its ampersand stays
                    // part of the subject.
                    create_contactus_link = API.baseUrl + API.version + "products/contact?access-token=" + gettoken + "&name=" + Uri.encode(getname) + "&email=" + Uri.encode(getemail) + "&subject=" + Uri.encode(getsubject) + "&message=" + Uri.encode(getmessage);
                    // The dialog is created here but only shown from onStart, so it is visible
                    // only while this request is in flight.
                    final AlertDialog dialog = new SpotsDialog(context);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(create_contactus_link, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d("GetContact", "onStart ");
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.d("GetContact", " " + response);
                            try {
                                // The toast text comes from the response's "message" key. If that
                                // key is absent, getString throws and the screen stays open.
                                Toast.makeText(ContactUsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context, CategoryActivity.class);
                                // finish() only marks this activity to close, so startActivity
                                // still runs from it, and the contact screen is not left on the
                                // back stack under CategoryActivity.
                                finish();
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Dismissing after the try/catch closes the dialog even when the
                            // message key is missing.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("GetContact", "onFailure" + responseString);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.d("GetContact", "onFailure" + errorResponse);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // The drawer is given the toolbar that was set as the action bar above, so its toggle sits
        // in that toolbar.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    public void GetContact() {

    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. super is never called, so the activity is not
        // finished here, and leaving is left to Globals.ExitDialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Globals.ExitDialog(ContactUsActivity.this);
        }
    }
}
