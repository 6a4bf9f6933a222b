/*
 * Lets a signed-in user change their password. onCreate sets up the form and reads the stored auth
 * key once. The button's listener checks that no field is empty, and only then does ChangePassword
 * post the key with the old, new and confirm values to the password endpoint, with a spinner
 * dialog covering the request. On a reply whose status reads "true" the screen closes and the
 * login screen opens. Any other reply or failure leaves the user on this form.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velvono.goods.R;
import com.velvono.goods.others.API;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;


import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as the Context for fonts, preferences, toasts, the dialog and the
     * intent built inside the anonymous listeners.
     */
    Context context=this;
    TextView regtitle;
    EditText currentpassword,newpassword,confirmpassword;
    Button regbtn;
    boolean checkemptystatus=true;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    /**
     * Read once in onCreate from the default shared preferences under "auth_key"; it is null if
     * that key was never stored, and it is sent as is.
     */
    String auth_key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView toolbar_title =findViewById(R.id.toolbar_title);
        toolbar_title.setText("Change password");
        // One Montserrat face is loaded from assets and applied to the title, the three fields and
        // the button.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        regtitle =  findViewById(R.id.regtitle);
        currentpassword= findViewById(R.id.currentpassword);
        newpassword= findViewById(R.id.newpassword);
        confirmpassword= findViewById(R.id.confirmpassword);

        regbtn=findViewById(R.id.regbtn);
        regtitle.setTypeface(regular);
        currentpassword.setTypeface(regular);
        newpassword.setTypeface(regular);
        confirmpassword.setTypeface(regular);
        regbtn.setTypeface(regular);

        /******Share preferences*/
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        speditor=sharedPreferences.edit();
        auth_key=sharedPreferences.getString("auth_key",null);

        regbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Local flag; every check below runs regardless, so all empty fields get their
                // error marks in one tap rather than one at a time.
                boolean checkemptystatus = true;
                String get_currentpassword = currentpassword.getText().toString();
                String get_newpassword = newpassword.getText().toString();
                String getconfirmpassword = confirmpassword.getText().toString();
                if (get_currentpassword.length() == 0) {
                    currentpassword.setError("Current password is required");
                    checkemptystatus = false;
                }
                if (get_newpassword.length() == 0) {
                    newpassword.setError("New password is required");
                    checkemptystatus = false;
                }
                // An empty confirm field marks an error and by itself skips the request; otherwise
                // the request goes out only if the first two fields were filled. Matching new
                // against confirm is left to the server, which receives both.
                if (getconfirmpassword.length() == 0) {
                    confirmpassword.setError("Confirm password is required");
                }else {
                    if(checkemptystatus){
                        ChangePassword(auth_key,get_currentpassword,get_newpassword,getconfirmpassword);
                    }
                }
            }
        });
    }


    public void ChangePassword(String auth_key,String old_password,String new_password,String confirm_password){
        // Created per request; it is shown in onStart and dismissed in each callback below, so it
        // closes on success, on a JSON error body and on a non-JSON failure.
        final  AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("ChangePassword"," "+API.baseUrl+API.version+API.api_changepassword);
        // the key and the passwords travel in the body, out of the URL
        RequestParams params = new RequestParams();
        params.put("access-token", auth_key);
        params.put("old_password", old_password);
        params.put("new_password", new_password);
        params.put("confirm_password", confirm_password);
        client.post(API.baseUrl+API.version+API.api_changepassword, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("ChangePassword"," "+response);
                try {
                    // getString coerces, so a JSON boolean true and the string "true" both pass;
                    // anything else, such as "false", only shows the message. A missing "status"
                    // or "message" key throws JSONException, which is printed, and the dialog is
                    // still dismissed below.
                    if(response.getString("status").equals("true")){
                        Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context, LoginActivity.class);
                        // finish only queues this screen to close, so startActivity still runs and
                        // the back stack no longer holds the change form.
                        finish();
                        startActivity(intent);
                    }else {
                        Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("ChangePassword","onFailure"+responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("ChangePassword","onFailure"+errorResponse);
                dialog.dismiss();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
        // press.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
