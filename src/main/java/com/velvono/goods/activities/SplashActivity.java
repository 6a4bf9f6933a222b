package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velvono.goods.R;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the splash screen until both a fixed delay has passed and the token request has succeeded.
 * It then sends the user to registration when no auth key is stored, and to the categories
 * otherwise.
 */
public class SplashActivity extends AppCompatActivity {
    Context context=this;
    Thread background;
    String auth_key;
    String username = "YOUR_API_USERNAME";
    String password = "YOUR_API_PASSWORD";
    String token_status="aaa",timer_status="bbb";
    SharedPreferences sp;
    SharedPreferences.Editor speditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // When offline, neither the token request nor the timer starts, so no redirect happens
        // from this screen.
        if(isOnline()) {
            sp= PreferenceManager.getDefaultSharedPreferences(context);
            speditor=sp.edit();
            // This is read once before the timer starts. A null value leads to the registration form,
            // and any other value leads to CategoryActivity.
            auth_key=sp.getString("auth_key", null);
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            GeneratToken(username,password);

            // The timer and the token callback each mark their own flag and then check the other's
            // flag, so whichever finishes second does the redirect. Both run on the UI thread, one
            // after the other.
            background = new Thread() {
                @Override
                public void run() {
                    try {
                        // Thread will sleep for 6000 milliseconds
                        sleep(6000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Redirect only if the token request has already finished
                                Log.d("abc","token "+token_status);
                                // This is set before token_status is checked, so a callback that arrives after
                                // this point sees it and does the redirect itself.
                                timer_status="got";
                                if(token_status.equals("got")){
                                    Redirect();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // interrupted: the splash was left before the delay ended
                        e.printStackTrace();
                    }
                }
            };
            // start thread
            background.start();
        }
        else
        {
            Globals.CheckInternetConnection(SplashActivity.this);
        }
    }
    public void GeneratToken(String username, String password)
    {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);

        // The token is kept both in API and in preferences under "gettoken".
        client.post(API.get_access_token, params,new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("username", " "+statusCode);
                dialog.dismiss();
                try {
                    String gettoken=response.getString("token");
                    Log.d("username22", " "+(gettoken != null));
                    API.get_access_token_RESPONSE=gettoken;
                    sp=PreferenceManager.getDefaultSharedPreferences(context);
                    speditor=sp.edit();
                    speditor.putString("gettoken",gettoken);
                    speditor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is set even when the reply has no "token" field, so a malformed reply still
                // lets the splash move on.
                token_status="got";
                Log.d("abc","token1 "+token_status);
                // Redirect only if the splash delay has already passed
                if(timer_status.equals("got")) {
                    Redirect();
                }
                dialog.dismiss();
            }

            // A failed request never sets token_status to "got", so neither the timer nor this callback
            // redirects.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GeneratToken", "onFailure" + responseString);
            }
        });
    }
    /**
     * The redirect that whichever of the timer and the token callback finishes second makes.
     */
    void Redirect() {
        if (auth_key == null) {
            Intent i = new Intent(context, ConfirmDetailActivity.class);
            startActivity(i);
            SplashActivity.this.finish();
            Toast.makeText(context,"null",Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(context, CategoryActivity.class);
            startActivity(i);
            SplashActivity.this.finish();
            Toast.makeText(context,"not null",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving the splash before the delay ends stops the timer, so no screen opens later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (background != null) {
            background.interrupt();
        }
    }

    /**
     * Returns true when a network is connected or connecting.
     */
    public boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
