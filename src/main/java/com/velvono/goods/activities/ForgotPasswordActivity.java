/*
 * Runs a three-step password reset on one screen: enter a phone number, verify a one-time code,
 * then set a new password. Three layouts stand for the steps, and each API callback shows only the
 * next one on success, so one step is visible at a time. Later steps read the phone number again
 * from the first step's field, which keeps its text while hidden. A Resend link calls the phone
 * step again. A successful reset replaces this screen with LoginActivity, while failures only log
 * and close a progress dialog.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Views for all three steps are bound together in onCreate, though only one step's layout is
     * visible at a time.
     */
    TextView enteryourmob, resend_text, titleforgoryour, forgotpass_title2, title_resetpassword;
    EditText enterphoneval, otpval;
    EditText newpassword, confirm_new_password;
    Button otp_btn, phone_btn, donebtn;
    Context context = this;
    /**
     * The phone, code and reset layouts. Their visibility is the only state that records which
     * step the user is on.
     */
    LinearLayout forgot_phonelayer, forgot_otplayer, forgot_resetlayer;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    /**
     * Filled from shared preferences in onCreate and passed to each of the three API calls.
     */
    String gettoken = null;
    boolean checkemptystatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Typeface themefont_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface themefont_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");

        /*Intialize*/
        forgot_phonelayer = (LinearLayout) findViewById(R.id.forgot_phonelayer);
        forgot_otplayer = (LinearLayout) findViewById(R.id.forgot_otplayer);
        forgot_resetlayer = (LinearLayout) findViewById(R.id.forgot_resetlayer);

        newpassword = (EditText) findViewById(R.id.newpassword);
        confirm_new_password = (EditText) findViewById(R.id.confirm_new_password);

        enterphoneval = (EditText) findViewById(R.id.enterphoneval);
        otpval = (EditText) findViewById(R.id.otpval);

        title_resetpassword = (TextView) findViewById(R.id.title_resetpassword);
        forgotpass_title2 = (TextView) findViewById(R.id.forgotpass_title2);
        enteryourmob = (TextView) findViewById(R.id.enteryourmob);
        titleforgoryour = (TextView) findViewById(R.id.titleforgoryour);
        resend_text = (TextView) findViewById(R.id.resend_text);
        otp_btn = (Button) findViewById(R.id.otp_btn);
        phone_btn = (Button) findViewById(R.id.phone_btn);
        donebtn = (Button) findViewById(R.id.donebtn);
        // The flow always starts at the phone step, and the later layouts stay hidden until a
        // server reply reveals them.
        forgot_phonelayer.setVisibility(View.VISIBLE);
        forgot_otplayer.setVisibility(View.GONE);
        forgot_resetlayer.setVisibility(View.GONE);
        /*textbox font change*/
        titleforgoryour.setTypeface(themefont_regular);
        enteryourmob.setTypeface(themefont_regular);
        enterphoneval.setTypeface(themefont_regular);
        forgotpass_title2.setTypeface(themefont_regular);
        resend_text.setTypeface(themefont_regular);
        otp_btn.setTypeface(themefont_regular);
        phone_btn.setTypeface(themefont_semibold);
        donebtn.setTypeface(themefont_semibold);
        otpval.setTypeface(themefont_regular);
        newpassword.setTypeface(themefont_regular);
        confirm_new_password.setTypeface(themefont_regular);
        toolbar_title.setTypeface(themefont_regular);
        title_resetpassword.setTypeface(themefont_regular);
        /*Sharedprefrence call page */
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        /*Shared prefrence value get */
        gettoken = sharedPreferences.getString("gettoken", null);
        phone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here, and any format check is left to the server.
                if (enterphoneval.getText().length() == 0) {
                    enterphoneval.setError("Phone no is required");
                } else {
                    Log.d("forgot_val", " Get phone :" + enterphoneval.getText().toString());
                    PhoneNumberApi(gettoken, enterphoneval.getText().toString());
                }
            }
        });
        otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otpval.getText().length() == 0) {
                    otpval.setError("OTP is required");
                } else {
                    // Sends the number still held in the hidden phone field together with the
                    // code, so the server can match the code to the number it was sent to.
                    OTP_Api(gettoken, enterphoneval.getText().toString(), otpval.getText().toString());
                }
            }
        });
        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two checks only mark empty fields and do not stop the flow. The mismatch
                // test below runs either way.
                if (newpassword.getText().length() == 0) {
                    newpassword.setError("New password is required");
                }
                if (confirm_new_password.getText().length() == 0) {
                    confirm_new_password.setError("Confirm password is required");
                }
                // Matching texts lead to the reset. If both are empty they are equal, so the else
                // branch is taken and the guard inside blocks the request. "abc" against "abd"
                // gives only the toast.
                if (!newpassword.getText().toString().equals(confirm_new_password.getText().toString())) {
                    Toast.makeText(context, "passwords are not match", Toast.LENGTH_SHORT).show();
                } else {
                    if (newpassword.getText().length() != 0 && confirm_new_password.getText().length() != 0) {
                        Reset_Password_Api(gettoken, enterphoneval.getText().toString(), newpassword.getText().toString(), confirm_new_password.getText().toString());
                    }
                }
            }
        });
        /*Resend text*/
        Spannable wordtoSpan = new SpannableString("If not recieved .Resend");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Resend repeats the phone request with the number currently in the field. On
                // success it shows the code step again.
                PhoneNumberApi(gettoken, enterphoneval.getText().toString());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drawing without an underline and in the given color makes the link stand out
                // from the surrounding text only by color.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#71B60E"));
            }
        };
        wordtoSpan.setSpan(clickableSpan, 16, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resend_text.setText(wordtoSpan);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan, and
        // setting the highlight color keeps the tap from leaving a colored background.
        resend_text.setMovementMethod(LinkMovementMethod.getInstance());
        resend_text.setHighlightColor(Color.TRANSPARENT);
    }

    public void PhoneNumberApi(String gettoken, String phonenumbar) {
        // Each call creates its own dialog and client. Tapping again before a reply starts a
        // second request with its own dialog.
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("PhoneNumberApi", " " + API.baseUrl+API.version + API.access_token + "?username=" + phonenumbar);
        // The phone number is percent-encoded so characters such as "+" reach the server unchanged
        // instead of being read as a space.
        client.post(API.baseUrl + API.version + API.api_phonenumber + "?access-token=" + gettoken + "&username=" + Uri.encode(phonenumbar), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("PhoneNumberApi", " " + response);
                try {
                    // getString on Android's JSONObject turns a boolean true into "true", so this
                    // accepts the status whether the server sends it as a boolean or a string. A
                    // missing key throws and leaves the step unchanged.
                    if (response.getString("status").equals("true")) {
                        forgot_phonelayer.setVisibility(View.GONE);
                        forgot_otplayer.setVisibility(View.VISIBLE);
                        forgot_resetlayer.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "incorrect phone number", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes on both a true and a false
                // status and on a parse error.
                dialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("PhoneNumberApi", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("PhoneNumberApi", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    public void OTP_Api(String gettoken, String phonenumbar, String getotp) {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("OTP_Api", " " +API.baseUrl+API.version+ API.api_otp_number + "?username=" + phonenumbar);
        // The code travels encoded in the query beside the number, so a code with spaces or
        // symbols is sent intact.
        client.post(API.baseUrl + API.version + API.api_otp_number + "?access-token=" + gettoken + "&username=" + Uri.encode(phonenumbar) + "&verifyotp=" + Uri.encode(getotp), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("OTP_Api", " " + response);
                try {
                    // Only a true status moves the user to the reset step. Otherwise the code
                    // layout stays up for another try.
                    if (response.getString("status").equals("true")) {
                        forgot_phonelayer.setVisibility(View.GONE);
                        forgot_otplayer.setVisibility(View.GONE);
                        forgot_resetlayer.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "OTP does not match", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("OTP_Api", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("OTP_Api", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    public void Reset_Password_Api(String gettoken, String phonenumbar, String new_password, String confirm_password) {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("Reset_Password_Api", " " +API.baseUrl+API.version+ API.api_reset_password + "?username=" + phonenumbar);
        // the token and the passwords travel in the body, out of the URL
        RequestParams params = new RequestParams();
        params.put("access-token", gettoken);
        params.put("new_password", new_password);
        params.put("confirm_password", confirm_password);
        client.post(API.baseUrl + API.version + API.api_reset_password + "?username=" + Uri.encode(phonenumbar), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("Reset_Password_Api", " " + response);
                try {
                    if (response.getString("status").equals("true")) {
                        // only a reset the server took leaves the new-password step
                        forgot_phonelayer.setVisibility(View.VISIBLE);
                        forgot_otplayer.setVisibility(View.GONE);
                        forgot_resetlayer.setVisibility(View.GONE);
                        Intent intent = new Intent(context, LoginActivity.class);
                        // finish() only schedules closing, so the startActivity below still runs,
                        // and back from the login screen does not return here.
                        finish();
                        startActivity(intent);
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "OTP does not match", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("Reset_Password_Api", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("Reset_Password_Api", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back key. The event is then passed to super,
        // and its return value is the result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
