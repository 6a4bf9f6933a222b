/*
 * Builds the sign-in form, sets Montserrat Regular on its views, and reads the stored "gettoken"
 * and the incoming "adpost" extra once in onCreate. The login button validates both fields before
 * Login posts them to the login API, with gettoken as access token. Errors reported by the server
 * are shown as a toast. The text links open the password-reset and registration screens.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in with a phone number or e-mail and a password. The key the server returns is
 * stored as "auth_key"; then Ad post opens when the extra "adpost" is "adpost", else Categories.
 */
public class LoginActivity extends AppCompatActivity {
    Context context = this;
    EditText usernameval, passwordval;
    Button loginbtn;
    TextView forgotpasstext, registertext;
    SharedPreferences sharedPreferences;
    /**
     * A single editor, made in onCreate and reused by Login's success handler.
     */
    SharedPreferences.Editor speditor;
    String gettoken, adpost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.login_title);
        // The font is loaded from assets once and applied to the title, both fields, the button
        // and both links.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

        usernameval = (EditText) findViewById(R.id.usernameval);
        passwordval = (EditText) findViewById(R.id.passwordval);
        loginbtn = (Button) findViewById(R.id.loginbtn);
        forgotpasstext = (TextView) findViewById(R.id.forgotpasstext);
        registertext = (TextView) findViewById(R.id.registertext);
        toolbar_title.setTypeface(regular);
        usernameval.setTypeface(regular);
        passwordval.setTypeface(regular);
        loginbtn.setTypeface(regular);
        forgotpasstext.setTypeface(regular);
        registertext.setTypeface(regular);

        Globals.currentactivity = "LoginActivity";
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        gettoken = sharedPreferences.getString("gettoken", null);
        // This is null when the screen is opened without the extra, for example from the drawer.
        adpost = getIntent().getStringExtra("adpost");

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getusername = usernameval.getText().toString();
                String getpassword = passwordval.getText().toString();
                // Each check runs on its own, so both fields can show errors at once. With a blank
                // user field and a filled password, only usernameval shows an error and no request
                // is sent.
                if (getusername.length() == 0) {
                    usernameval.setError("Phone no or email is required");
                }
                if (getpassword.length() == 0) {
                    passwordval.setError("Password is required");
                }
                if (getusername.length() != 0 && getpassword.length() != 0) {
                    Login(gettoken, getusername, getpassword);
                }
            }
        });
        forgotpasstext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ForgotPasswordActivity.class));
            }
        });
        registertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ConfirmDetailActivity.class));
            }
        });

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    /**
     * The gettoken parameter shadows the field of the same name; the click handler passes the
     * field in.
     */
    public void Login(String gettoken, String username, String password) {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("Login", " " + API.baseUrl + API.version + API.api_login);
        client.post(API.baseUrl + API.version + API.api_login + "?access-token=" + gettoken + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any status other than "true" leaves the user here with the server's message.
                    if (response.getString("status").equals("true")) {
                        speditor.putString("auth_key", response.getString("auth_key"));
                        speditor.putString("loggedin", "true");
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so the next screen can read "auth_key" straight
                        // away.
                        speditor.apply();
                        // Calling equals on the constant is safe when adpost is null, which
                        // selects CategoryActivity.
                        Intent intent = new Intent(context, "adpost".equals(adpost) ? AdPostActivityFragment.class : CategoryActivity.class);
                        // Finishing first keeps the login screen off the back stack of the screen
                        // that opens next.
                        finish();
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response missing "status", or a successful one missing "auth_key", lands
                    // here without navigating; the dialog is still dismissed.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            // The two failure overloads cover plain-text and JSON error bodies; both only log and
            // close the spinner.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("Login", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("Login", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open drawer first, else shows the exit dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Globals.ExitDialog(LoginActivity.this);
        }
    }
}
