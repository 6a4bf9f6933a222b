/*
 * Collects the remaining profile details for a user who arrives with a login id, login type and
 * name in the intent, then registers them with the server. onCreate requests the state list, and
 * picking a state fetches that state's districts, so the two spinners fill in that order. The
 * register button validates every field, and only when all checks pass does RegisterUser post the
 * details in the query string, with the token and password in the body. A reply whose status is
 * anything but "false" closes this screen and opens the login screen.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velvono.goods.R;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDetailActivity extends AppCompatActivity {
    Spinner selectstate_spinner,selectdist_spinner;
    TextView regtitle,title_dist,title_state;
    EditText nameval,phoneval,emailval,passval,confirmpass_val,city,pincodeval;
    Button regbtn;
    boolean checkemptystatus=true;
    Context context=this;
    /**
     * Set when the state or district title is tapped, not when an item is picked; validation needs
     * both flags true.
     */
    boolean state_selected=false,district_selected=false;
    /**
     * State ids from the server, index-aligned with selectstate_arraylist, so the position a
     * spinner reports also picks the matching id for the district request.
     */
    List<String> selectstate_id_arraylist;
    List<String> selectstate_arraylist,selectdistrict_arraylist;
    ArrayAdapter<String> adapter_states,adapter_district;
    /**
     * Names of the current state and district picks, sent URL-encoded on registration;
     * selectdistrict stays null until a district item is reported selected.
     */
    String selectstate,selectdistrict;
    /**
     * gettoken comes from shared preferences; the other three come from the intent extras that
     * started this screen and are null if the caller left them out.
     */
    String getname,gettoken,logintype,loginid;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    int firsttime=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_confirm_detail);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView toolbar_title =findViewById(R.id.toolbar_title);
        toolbar_title.setText("Confirm detail");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        selectstate_spinner=findViewById(R.id.selectstate_spinner);
        selectdist_spinner=findViewById(R.id.selectdist_spinner);
        regtitle =  findViewById(R.id.regtitle);
        nameval= findViewById(R.id.nameval);
        phoneval= findViewById(R.id.phoneval);
        emailval= findViewById(R.id.emailval);
        passval= findViewById(R.id.password);
        confirmpass_val= findViewById(R.id.conf_password);
        city= findViewById(R.id.city);
        pincodeval= findViewById(R.id.pincodeval);
        regbtn=findViewById(R.id.regbtn);
        title_state=findViewById(R.id.title_state);
        title_dist=findViewById(R.id.title_dist);
        nameval.setTypeface(regular);
        phoneval.setTypeface(regular);
        emailval.setTypeface(regular);
        passval.setTypeface(regular);
        confirmpass_val.setTypeface(regular);
        pincodeval.setTypeface(regular);
        regbtn.setTypeface(regular);
        toolbar_title.setTypeface(regular);
        regtitle.setTypeface(regular);
        city.setTypeface(regular);
        title_state.setTypeface(regular);
        title_dist.setTypeface(regular);
        // Records this screen's name in a static field of Globals before the drawer fragment is
        // set up.
        Globals.currentactivity = "ConfirmDetailActivity";
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

        // The lists must exist before GetStates runs, since its reply appends to them and the
        // adapters below wrap them.
        selectstate_id_arraylist=new ArrayList<>();
        selectstate_arraylist=new ArrayList<>();
        selectdistrict_arraylist=new ArrayList<>();
        /******Share preferences*/
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        speditor=sharedPreferences.edit();
        gettoken=sharedPreferences.getString("gettoken",null);
        // GetStates is called before adapter_states is built below; this works because the reply
        // is delivered later on the main thread, after onCreate has returned.
        GetStates(gettoken);
        loginid=getIntent().getStringExtra("loginid");
        logintype=getIntent().getStringExtra("logintype");
        getname=getIntent().getStringExtra("getname");

        // A null extra leaves the field empty, because a TextView shows null text as an empty
        // string.
        nameval.setText(getname);
        firsttime=1;
        // spinners stay hidden behind their titles until a title is tapped
        title_state.setAlpha(0.6f);
        selectstate_spinner.setAlpha(0);
        title_dist.setAlpha(0.6f);
        selectdist_spinner.setAlpha(0);
        Log.d("gettoken"," "+loginid);
        Log.d("gettoken"," "+logintype);

        // Both adapters wrap the live lists, so appending to those lists and then notifying or
        // resetting the adapter updates the spinners without copying any data.
        adapter_states = new ArrayAdapter<String>(ConfirmDetailActivity.this,
                android.R.layout.simple_spinner_item, selectstate_arraylist);
        adapter_states.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Its drop-down layout is set later, inside GetDistrics, each time a district name is
        // added.
        adapter_district = new ArrayAdapter<String>(ConfirmDetailActivity.this,
                android.R.layout.simple_spinner_item, selectdistrict_arraylist);
        /* Select State on selecting*/
        selectstate_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes both the name list and the id list; e.g. if the states reply
                // was [{id:"7",name:"A"},{id:"9",name:"B"}], picking B sends state id "9".
                selectstate=selectstate_arraylist.get(i);
                Log.d("selectstate_arraylist","  "+selectstate);
                // The district request is asynchronous, so the clear below runs before its reply
                // appends; without the clear, the previous state's districts would stay in the
                // list. Re-setting the adapter redraws the spinner with the now empty list.
                GetDistrics(gettoken,selectstate_id_arraylist.get(i));
                selectdistrict_arraylist.clear();
                selectdist_spinner.setAdapter(adapter_district);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        title_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title counts as choosing a state even if the user then closes the
                // drop-down, since a filled spinner already holds a selection at position 0.
                state_selected=true;
                title_state.setAlpha(0);
                selectstate_spinner.setAlpha(0.6f);
                // performClick opens the drop-down directly, so one tap on the title both reveals
                // the spinner and opens it.
                selectstate_spinner.performClick();
            }
        });
        /* Select district */
        selectdist_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the name is kept; the registration call sends district names, not ids.
                selectdistrict=selectdistrict_arraylist.get(i);
                Log.d("selectstate_arraylist","  "+selectdistrict);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        title_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reveal as for states; the validation also requires selectdistrict to be
                // non-null, so tapping the title while the district list is empty is not enough.
                district_selected=true;
                title_dist.setAlpha(0);
                selectdist_spinner.setAlpha(0.6f);
                selectdist_spinner.performClick();
            }
        });

        /***Register User***/
        regbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check runs in turn so each bad field is flagged in one pass; any failing
                // check clears this local flag.
                boolean checkemptystatus=true;
                String getnameval=nameval.getText().toString();
                String getphoneval=phoneval.getText().toString();
                String getemailval=emailval.getText().toString();
                String getpassval=passval.getText().toString();
                String getconfirmpass_val=confirmpass_val.getText().toString();
                String getcity=city.getText().toString();
                String getpincodeval=pincodeval.getText().toString();
               if(getnameval.length()==0){
                   nameval.setError("Name is required");
                   checkemptystatus=false;
               }
               if(getphoneval.length()==0){
                       phoneval.setError("Phone no is required");
                       checkemptystatus=false;
               }else {
                   // Ten or more characters pass; e.g. "98765" (length 5) is rejected with a toast
                   // rather than a field error. The check counts characters only, not digits.
                   if(getphoneval.length()<10){
                       checkemptystatus=false;
                       Toast.makeText(context,"Invalid Phone number",Toast.LENGTH_SHORT).show();
                   }
               }
                if(getpassval.length()==0){
                    passval.setError("Password is required");
                    checkemptystatus=false;
                }
                if(getconfirmpass_val.length()==0){
                    confirmpass_val.setError("Confirm password is required");
                    checkemptystatus=false;
                }
                // Two empty fields are equal and pass here, but the emptiness checks above have
                // already cleared the flag.
                if(!getpassval.equals(getconfirmpass_val)){
                    Toast.makeText(context,"passwords are not match",Toast.LENGTH_SHORT).show();
                    checkemptystatus=false;
                }
                if(getemailval.length()==0){
                    emailval.setError("Email is required");
                    checkemptystatus=false;
                }else {
                     if(!isEmailValid(getemailval)){
                         Toast.makeText(context,"Invalid email",Toast.LENGTH_SHORT).show();
                         checkemptystatus=false;
                     }
                }
                if(getpincodeval.length()==0){
                    pincodeval.setError("Pincode is required");
                    checkemptystatus=false;
                }
                if(getcity.length()==0){
                    city.setError("City is required");
                    checkemptystatus=false;
                }
                if(!state_selected){
                    Toast.makeText(ConfirmDetailActivity.this,"Please select State",Toast.LENGTH_SHORT).show();
                    checkemptystatus=false;
                }
                // The district check chooses the branch itself. With no district, the toast shows
                // and nothing is sent. With a district, the request goes out only if every earlier
                // check left the flag true.
                if(!district_selected || selectdistrict==null){
                    Toast.makeText(ConfirmDetailActivity.this,"Please select Ditrict",Toast.LENGTH_SHORT).show();
                }else {
                    if(checkemptystatus){

                        Log.d("lucky"," "+getnameval+" "+getemailval+" "+getphoneval+" "+getcity+" "+selectstate+" "+selectdistrict+" "+getpincodeval+" "+loginid+" "+logintype);
                        Log.d("lucky"," "+getnameval);
                        // Values placed in the query string are percent-encoded by URLEncoder,
                        // e.g. a space becomes "+" and "@" becomes "%40". The password is passed
                        // unencoded because RequestParams carries it in the body. logintype and
                        // loginid are appended as received.
                        RegisterUser(gettoken,
                                URLEncoder.encode(getnameval),
                                URLEncoder.encode(getemailval),
                                URLEncoder.encode(getphoneval),
                                URLEncoder.encode(getcity),
                                URLEncoder.encode(selectstate),
                                URLEncoder.encode(selectdistrict),
                                URLEncoder.encode(getpincodeval),
                                getpassval,
                                logintype,
                                loginid);
                    }
                }
            }
        });
    }

    public void RegisterUser(String gettoken_value,String individual_name_value,
                             String individual_email_value,
                               String individual_contact_value,
                               String individual_city_value,
                               String individual_state_value,
                               String individual_district_value,
                               String individual_pincode_value,
                               String password_value,String logintype,String loginid){
        Log.d("RegisterUser","Link  :"+API.baseUrl+API.version+"account/register?individual_name="+individual_name_value+"&individual_email="+individual_email_value+"&individual_contact="+individual_contact_value+"&individual_city="+individual_city_value+"&individual_state="+individual_state_value+"&individual_district="+individual_district_value+"&individual_pincode="+individual_pincode_value+"&logintype="+logintype+"&loginid="+loginid);
        final  AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 90 seconds for registration; the other requests keep
        // the library default.
        client.setTimeout(90000);
        // the token and the password travel in the body, out of the URL
        RequestParams params = new RequestParams();
        params.put("access-token", gettoken_value);
        params.put("password", password_value);
        client.post(API.baseUrl+API.version+"account/register?individual_name="+individual_name_value+"&individual_email="+individual_email_value+"&individual_contact="+individual_contact_value+"&individual_city="+individual_city_value+"&individual_state="+individual_state_value+"&individual_district="+individual_district_value+"&individual_pincode="+individual_pincode_value+"&logintype="+logintype+"&loginid="+loginid, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("RegisterUser"," "+response);
                try {
                    // Only the exact string "false" counts as a rejection; any other status, such
                    // as "true" or "1", is treated as success and moves to the login screen.
                    // Either way the server message is shown.
                    if(response.getString("status").equals("false")){
                        Toast.makeText(ConfirmDetailActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ConfirmDetailActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context,LoginActivity.class);
                        finish();
                        startActivity(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Dismissed after the try/catch so that a missing "status" or "message" key still
                // closes the dialog.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("RegisterUser","onFailure"+responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("RegisterUser","onFailure"+errorResponse);
                dialog.dismiss();
            }
        });
    }

    public void GetStates(String gettoken_value){
        final  AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // The state list needs only the token, which is sent in the query string of a POST with no
        // body params.
        client.post(API.baseUrl+API.version+"account/getstate?access-token="+gettoken_value, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("GetCatType"," "+response);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        selectstate_arraylist.add(jsonObject.getString("name"));
                        selectstate_id_arraylist.add(jsonObject.getString("id"));
                        selectstate_spinner.setAdapter(adapter_states);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("GetCatType", "onSuccess" + response);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetCatType","onFailure"+responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetCatType","onFailure"+errorResponse);
                dialog.dismiss();
            }
        });
    }
    public void GetDistrics(String gettoken_value,String stateid){
        final  AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // Districts are requested by the state id that the state spinner's listener looked up by
        // position.
        client.post(API.baseUrl+API.version+"account/getdistrict?access-token="+gettoken_value+"&state="+stateid, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.d("GetDistrics"," "+response);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        selectdistrict_arraylist.add(jsonObject.getString("name"));
                        // Setting the drop-down layout and notifying inside the loop redraws the
                        // district spinner after each added name.
                        adapter_district.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        adapter_district.notifyDataSetChanged();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("GetDistrics", "onSuccess" + response);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetDistrics","onFailure"+responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetDistrics","onFailure"+errorResponse);
                dialog.dismiss();
            }
        });
    }

    /** Email validation **/
    public boolean isEmailValid(String email) {
        String regExpn ="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is handled as a back press, then passed on to the
        // superclass.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
