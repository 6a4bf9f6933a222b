/*
 * Shows the subcategories of one category in two expandable lists, one for new goods and one for
 * old goods, and two buttons switch which list is visible. onCreate reads the saved token and the
 * category id and title from the launching intent, builds the request URL and wires the buttons
 * and child-click handlers. It then starts two POST requests to that same URL: GetSubCat fills the
 * new list with children flagged isNew, and GetSubCat_Old fills the old list with children flagged
 * isOld. The buttons set the current endpoint paths in fields and in Globals, and a child click
 * reads those paths and the group slug to open ProductActivity.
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.ExpandableListAdapterTest;
import com.velvono.goods.adapters.ExpandableListAdapterTest_Old;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.CategoryInfo_New;
import com.velvono.goods.string_infi.CategoryInfo_Old;
import com.velvono.goods.string_infi.SubCatInfo_New;
import com.velvono.goods.string_infi.SubCatInfo_Old;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity {
    Context context = this;
    List<String> electronics;
    /**
     * Groups for the new-goods list, built by GetSubCat; the new list's child-click handler
     * indexes it by groupPosition, so it is null until that response has been parsed.
     */
    ArrayList<CategoryInfo_New> list;
    /**
     * Groups for the old-goods list, built by GetSubCat_Old and indexed the same way by the old
     * list's child-click handler.
     */
    ArrayList<CategoryInfo_Old> list_OLD;
    ExpandableListView expListView;
    ExpandableListView lvExp_OLD;

    /**
     * Shared by both loaders: each assigns its own adapter here and then sets it on its own view,
     * so after both finish the field holds whichever adapter was assigned last.
     */
    ExpandableListAdapter listAdapter;
    /**
     * brand_linktype and price_linktype hold the endpoint paths for the current mode; onCreate
     * starts them in new mode and the two buttons switch them.
     */
    String getsubcat_link,title,getcatid,brand_linktype,price_linktype;
    private HashMap<String, List<String>> listDataChild;
    private ArrayList<String> listDataHeader;
    SharedPreferences sharedPreferences;
    String gettoken;
    /**
     * Scratch objects overwritten for every child in the parsing loops; each kept child is added
     * to its group list before the next overwrite.
     */
    SubCatInfo_New subCatInfoNew;
    SubCatInfo_Old subCatInfoOld;
    /**
     * Static, so every instance of this screen shares them; onCreate replaces them with empty
     * lists each time it runs.
     */
    public static  List<SubCatInfo_New> CatArrayList ;
    public static  List<SubCatInfo_Old> CatArrayList_Old;
    Button oldbtn,newbtn;
    SharedPreferences.Editor speditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        speditor=sharedPreferences.edit();
        // If no token was ever saved this is null, and the concatenation below then puts the text
        // "null" into the URL.
        gettoken=sharedPreferences.getString("gettoken",null);
        // Missing extras give null; a null category id becomes "cat_id=null" in the request URL.
        title=getIntent().getStringExtra("title");
        getcatid=getIntent().getStringExtra("catid");
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratAlternates-Light.otf");
        TextView toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        oldbtn=(Button)findViewById(R.id.oldbtn);
        newbtn=(Button)findViewById(R.id.newbtn);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        lvExp_OLD = (ExpandableListView) findViewById(R.id.lvExp_OLD);
        newbtn.setTypeface(face);
        oldbtn.setTypeface(face);
        // The new button starts highlighted because the screen opens in new mode with expListView
        // visible.
        newbtn.setBackgroundColor(getResources().getColor(R.color.clttext));
        newbtn.setTextColor(getResources().getColor(R.color.clrwhite));
        brand_linktype="products/products";
        price_linktype="products/filterproductbyprice";
        // Mirrors the starting mode into Globals so that code reading those static fields sees the
        // same paths as this screen.
        Globals.BrandType=brand_linktype;
        Globals.PriceType=price_linktype;



        // The query string carries the token and category id, and the requests send no body; for
        // example, a category id of 7 ends the URL with "&cat_id=7".
        getsubcat_link= API.baseUrl+API.version+API.api_subcat+"?access-token="+gettoken+"&cat_id="+getcatid;
        toolbar_title.setText(title);
        // the access token is kept out of the log
        Log.d("getsubcat_link"," "+API.baseUrl+API.version+API.api_subcat+"?cat_id="+getcatid);
        Log.d("getsubcat_link"," "+getcatid);

        // preparing list data
        listDataChild = new HashMap<String, List<String>>();
        listDataHeader = new ArrayList<String>();
        electronics = new ArrayList<String>();

        // The new list is visible and the old list hidden at start, matching the highlighted new
        // button.
        expListView.setVisibility(View.VISIBLE);
        lvExp_OLD.setVisibility(View.GONE);
        CatArrayList= new ArrayList<SubCatInfo_New>();
        // Switches to new mode: swaps the button colours, restores the new-goods paths, writes
        // them and the string "true" into Globals, and shows the new list while hiding the old
        // one.
        newbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldbtn.setBackgroundColor(getResources().getColor(R.color.clrbackground));
                oldbtn.setTextColor(getResources().getColor(R.color.clttext));
                newbtn.setBackgroundColor(getResources().getColor(R.color.clttext));
                newbtn.setTextColor(getResources().getColor(R.color.clrbackground));
                brand_linktype="products/products";
                price_linktype="products/filterproductbyprice";
                Globals.BrandType=brand_linktype;
                Globals.PriceType=price_linktype;
                Globals.process_isNew="true";
                expListView.setVisibility(View.VISIBLE);
                lvExp_OLD.setVisibility(View.GONE);

            }
        });
        // Opens ProductActivity for the tapped subcategory, passing the child row's slug text and
        // its group's slug; returning false leaves the click unconsumed.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Forces the new-mode price path so the extra matches this list whatever the field
                // held before.
                price_linktype="products/filterproductbyprice";
                Globals.process_isNew="true";
                // The child slug is read from the row's lblListItemSlug text view, not from the
                // data list, so it depends on the adapter filling that view.
                TextView lblListItemSlug = (TextView) v.findViewById(R.id.lblListItemSlug);

                String catid_val= lblListItemSlug.getText().toString();

                Intent intent=new Intent(context,ProductActivity.class);
                intent.putExtra("api_brand",brand_linktype);
                // The adapter was built from list, so groupPosition here is also the index into
                // list.
                intent.putExtra("typevalue",list.get(groupPosition).slug);
                intent.putExtra("catid_val",catid_val);
                // brand_linktype is sent under both api_brand and api_postdetail.
                intent.putExtra("api_postdetail",brand_linktype);
                intent.putExtra("price_linktype",price_linktype);
                startActivity(intent);
                Log.d("linktype", " " + brand_linktype);
                 return false;


            }
        });

        CatArrayList_Old= new ArrayList<SubCatInfo_Old>();
        // Switches to old mode: swaps the button colours, sets the old-goods paths, writes them
        // and the string "false" into Globals, and shows the old list while hiding the new one.
        oldbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldbtn.setBackgroundColor(getResources().getColor(R.color.clttext));
                oldbtn.setTextColor(getResources().getColor(R.color.clrbackground));
                newbtn.setBackgroundColor(getResources().getColor(R.color.clrbackground));
                newbtn.setTextColor(getResources().getColor(R.color.clttext));
                brand_linktype="products/sellable";
                price_linktype="products/filteroldadsbyprice";
                Globals.BrandType=brand_linktype;
                Globals.PriceType=price_linktype;
                Globals.process_isNew="false";
                expListView.setVisibility(View.GONE);
                lvExp_OLD.setVisibility(View.VISIBLE);
            }
        });
        // Same as the new list's handler, but the group slug comes from list_OLD and the old-mode
        // paths are used.
        lvExp_OLD.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Forces the old-mode price path so the extra matches this list whatever the field
                // held before.
                price_linktype="products/filteroldadsbyprice";
                Globals.process_isNew="false";
                TextView lblListItemSlug = (TextView) v.findViewById(R.id.lblListItemSlug);
                String catid_val= lblListItemSlug.getText().toString();
                Intent intent=new Intent(context,ProductActivity.class);
                intent.putExtra("api_brand",brand_linktype);
                intent.putExtra("typevalue",list_OLD.get(groupPosition).slug_old);
                intent.putExtra("catid_val",catid_val);
                intent.putExtra("api_postdetail",brand_linktype);
                intent.putExtra("price_linktype",price_linktype);
                startActivity(intent);
                return  false;

            }
        });


        // Both requests start at once and each shows its own progress dialog; the responses can
        // arrive in either order.
        GetSubCat();
        GetSubCat_Old();
    }
    /**
     * Fetches the category tree and builds the new-goods list from it. The response is expected to
     * be a JSON array of groups, each with a "childs" array, and only children whose isNew value
     * is "true" are kept.
     */
    public void GetSubCat()
    {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetSubCat"," "+API.baseUrl+API.version+API.api_subcat+"?cat_id="+getcatid);
        client.post(getsubcat_link, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens when the request starts; every success and failure callback
                // below dismisses it.
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("GetSubCat"," "+response);
               dialog.dismiss();

                try {
                    // The list is replaced before parsing; with an empty array it stays empty and
                    // no adapter is set, so the new list shows nothing.
                    list = new ArrayList<>();
                    if(response.length() > 0) {
                        for (int i=0; i <response.length(); i++) {

                            JSONObject jsonObject= response.getJSONObject(i);
                            CategoryInfo_New info=new CategoryInfo_New();
                            info.id=jsonObject.getString("id");
                            info.title=jsonObject.getString("title");
                            info.parent_id=jsonObject.getString("parent_id");
                            info.type=jsonObject.getString("type");
                            // Only the group image name gets the uploads prefix; child img_url
                            // values are stored as received.
                            info.img_url="http://shop.example/backend/uploads/"+jsonObject.getString("img_url");
                            info.status=jsonObject.getString("status");
                            info.ip=jsonObject.getString("ip");
                            info.crt_by=jsonObject.getString("crt_by");
                            info.crt_time=jsonObject.getString("crt_time");
                            info.mod_by=jsonObject.getString("mod_by");
                            info.mod_time=jsonObject.getString("mod_time");
                            info.slug=jsonObject.getString("slug");
                            info.metatitle=jsonObject.getString("metatitle");
                            info.metakeywords=jsonObject.getString("metakeywords");
                            info.metadesc=jsonObject.getString("metadesc");
                            info.metatags=jsonObject.getString("metatags");
                            // A group without "childs" or any other key read above throws here;
                            // the outer catch then stops parsing the remaining groups, and the
                            // adapter is never set.
                            info.childs = jsonObject.getJSONArray("childs");
                             ArrayList<SubCatInfo_New> ch_list=new ArrayList<SubCatInfo_New>();

                            JSONArray childJsonArray =info.childs;
                            for (int j = 0; j < childJsonArray.length(); j++)
                            {
                                // This inner catch limits a bad child to itself: it is skipped,
                                // and because add runs last, a partly filled object is never
                                // added.
                                try
                                {

                                    subCatInfoNew= new SubCatInfo_New();
                                    JSONObject jsonObject_child = childJsonArray.getJSONObject(j);
                                    // Keeps only children whose isNew string equals "true"; for
                                    // children with "true", "false" and "true" the group ends with
                                    // two. A missing isNew throws and skips that child.
                                    if(jsonObject_child.getString("isNew").equals("true")){
                                    subCatInfoNew.id = jsonObject_child.getString("id");
                                    subCatInfoNew.title = jsonObject_child.getString("title");
                                    subCatInfoNew.parent_id = jsonObject_child.getString("parent_id");
                                    subCatInfoNew.type = jsonObject_child.getString("type");
                                    subCatInfoNew.img_url = jsonObject_child.getString("img_url");
                                    subCatInfoNew.status=jsonObject_child.getString("status");
                                    subCatInfoNew.ip=jsonObject_child.getString("ip");
                                    subCatInfoNew.crt_by=jsonObject_child.getString("crt_by");
                                    subCatInfoNew.crt_time=jsonObject_child.getString("crt_time");
                                    subCatInfoNew.mod_by=jsonObject_child.getString("mod_by");
                                    subCatInfoNew.mod_time=jsonObject_child.getString("mod_time");
                                    subCatInfoNew.slug=jsonObject_child.getString("slug");
                                    subCatInfoNew.metatitle=jsonObject_child.getString("metatitle");
                                    subCatInfoNew.metakeywords=jsonObject_child.getString("metakeywords");
                                    subCatInfoNew.metadesc=jsonObject_child.getString("metadesc");
                                    subCatInfoNew.metatags=jsonObject_child.getString("metatags");
                                    Log.d("GetSubCat"," "+subCatInfoNew.title);
                                   ch_list.add(subCatInfoNew);
                                    }
                                 }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each group keeps only its filtered children, and a group whose
                            // children were all filtered out is still added.
                            info.setAlChilds(ch_list);
                            list.add(info);

                        }

                        // The adapter is built only after every group has parsed, so the list
                        // appears all at once.
                        listAdapter = new ExpandableListAdapterTest(context,list);
                        expListView.setAdapter(listAdapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("GetSubCat", "onSuccess" + response);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetSubCat", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetSubCat", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }
    /**
     * Builds the old-goods list the same way as GetSubCat, from a second request to the same URL,
     * filling list_OLD and keeping only children whose isOld value is "true".
     */
    public void GetSubCat_Old()
    {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetSubCat"," "+API.baseUrl+API.version+API.api_subcat+"?cat_id="+getcatid);
        client.post(getsubcat_link, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("GetSubCat", " " + response);
                dialog.dismiss();

                try {
                    // list_OLD is replaced before parsing; with an empty array no adapter is set
                    // and the old list stays empty.
                    list_OLD = new ArrayList<>();
                    if (response.length() > 0) {
                        for(int i=0; i <response.length(); i++){
                            JSONObject jsonObject = response.getJSONObject(i);
                            CategoryInfo_Old info=new CategoryInfo_Old();
                            info.id_old=jsonObject.getString("id");
                            info.title_old=jsonObject.getString("title");
                            info.parent_id_old=jsonObject.getString("parent_id");
                            info.type_old=jsonObject.getString("type");
                            // As in the new list, only the group image name gets the uploads
                            // prefix.
                            info.img_url_old="http://shop.example/backend/uploads/"+jsonObject.getString("img_url");
                            info.status_old=jsonObject.getString("status");
                            info.ip_old=jsonObject.getString("ip");
                            info.crt_by_old=jsonObject.getString("crt_by");
                            info.crt_time_old=jsonObject.getString("crt_time");
                            info.mod_by_old=jsonObject.getString("mod_by");
                            info.mod_time_old=jsonObject.getString("mod_time");
                            info.slug_old=jsonObject.getString("slug");
                            info.metatitle_old=jsonObject.getString("metatitle");
                            info.metakeywords_old=jsonObject.getString("metakeywords");
                            info.metadesc_old=jsonObject.getString("metadesc");
                            info.metatags_old=jsonObject.getString("metatags");
                            // A missing key in a group throws to the outer catch, which ends
                            // parsing and leaves lvExp_OLD without an adapter.
                            info.childs_old = jsonObject.getJSONArray("childs");
                            ArrayList<SubCatInfo_Old> ch_list_old=new ArrayList<SubCatInfo_Old>();
                            JSONArray childJsonArray =info.childs_old;
                            for (int j = 0; j < childJsonArray.length(); j++)
                            {
                                try
                                {
                                    subCatInfoOld=new SubCatInfo_Old();
                                    JSONObject jsonObject_child = childJsonArray.getJSONObject(j);
                                    // Keeps only children whose isOld string equals "true"; a
                                    // child missing isOld throws and is skipped by the inner
                                    // catch.
                                    if(jsonObject_child.getString("isOld").equals("true")){
                                        subCatInfoOld.id = jsonObject_child.getString("id");
                                        subCatInfoOld.title = jsonObject_child.getString("title");
                                        subCatInfoOld.parent_id = jsonObject_child.getString("parent_id");
                                        subCatInfoOld.type = jsonObject_child.getString("type");
                                        subCatInfoOld.img_url = jsonObject_child.getString("img_url");
                                        subCatInfoOld.status=jsonObject_child.getString("status");
                                        subCatInfoOld.ip=jsonObject_child.getString("ip");
                                        subCatInfoOld.crt_by=jsonObject_child.getString("crt_by");
                                        subCatInfoOld.crt_time=jsonObject_child.getString("crt_time");
                                        subCatInfoOld.mod_by=jsonObject_child.getString("mod_by");
                                        subCatInfoOld.mod_time=jsonObject_child.getString("mod_time");
                                        subCatInfoOld.slug=jsonObject_child.getString("slug");
                                        subCatInfoOld.metatitle=jsonObject_child.getString("metatitle");
                                        subCatInfoOld.metakeywords=jsonObject_child.getString("metakeywords");
                                        subCatInfoOld.metadesc=jsonObject_child.getString("metadesc");
                                        subCatInfoOld.metatags=jsonObject_child.getString("metatags");
                                        ch_list_old.add(subCatInfoOld);
                                    }


                                    // This log runs for every child, including children rejected
                                    // by the isOld check.
                                    Log.d("--->Slug",""+subCatInfoOld.slug);
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Groups are added even when no child passed the filter.
                            info.setAlChilds(ch_list_old);
                            list_OLD.add(info);

                        }

                        // Assigned to the same listAdapter field GetSubCat uses, but set only on
                        // lvExp_OLD.
                        listAdapter = new ExpandableListAdapterTest_Old(context, list_OLD);
                        lvExp_OLD.setAdapter(listAdapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("GetSubCat", "onSuccess" + response);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetSubCat", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetSubCat", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }
    /**
     * The toolbar up arrow, enabled in onCreate, acts like the back button, and the item is still
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


}
