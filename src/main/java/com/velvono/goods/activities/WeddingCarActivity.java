/*
 * Shows a two-column grid of wedding-car listings fetched from the server. onCreate reads the
 * stored access token, resets the shared static Globals.Page counter to 1, hands an empty list to
 * the adapter and then calls GetWeddingItems for that page. GetWeddingItems posts to the wedding
 * endpoint with the token and page number as query parameters and shows a spinner while the
 * request runs. On success it turns each entry of the "products" array into a BrandInfo appended
 * to the adapter's list, or it shows the empty-state text when the array is empty.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterWdding;
import com.velvono.goods.others.API;
import com.velvono.goods.others.EndlessRecyclerViewScrollListener2;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandInfo;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeddingCarActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Context context = this;
    AdapterWdding adapter;
    /**
     * The adapter holds this same list instance, so the response handler appends to it and the
     * grid shows the new entries without a new adapter.
     */
    List<BrandInfo> myreccatlist;
    private EndlessRecyclerViewScrollListener2 scrollListener;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;

    TextView nodatatext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_car);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        toolbar_title.setText(R.string.luxury_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        // The token saved under "gettoken", or null when none has been stored.
        gettoken = sharedPreferences.getString("gettoken", null);

        // Globals.Page is static and shared with other code, so it is reset here to make each new
        // screen request page 1.
        Globals.Page = 1;

        nodatatext = (TextView) findViewById(R.id.nodatatext);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager is a subclass of LinearLayoutManager, so the variable type fits; the
        // span count of 2 gives two columns.
        LinearLayoutManager llm = new GridLayoutManager(context,2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        myreccatlist = new ArrayList<>();
        adapter = new AdapterWdding(context, myreccatlist);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The grid starts visible, and onSuccess swaps it for the empty-state text only when the
        // page has no products.
        nodatatext.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        GetWeddingItems(gettoken,String.valueOf(Globals.Page));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The handler below touches views directly, so it relies on the library delivering its
     * callbacks on the thread that started the request, here the UI thread.
     */
    public void GetWeddingItems(String gettoken, String pageno) {

        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // The token is masked in the log; the real request URL below carries it.
        Log.d("GetWeddingItems", "Link :" + API.baseUrl + API.version + API.api_wedding + "?access-token=***" + "&page=" + pageno );

        client.post(API.baseUrl + API.version + API.api_wedding + "?access-token=" + gettoken + "&page=" + pageno, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
                dialog.show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetWeddingItems", " " + response);

                try {

                    JSONArray jsonArray =response.getJSONArray("products");
                    // Stores this page's product count in static shared state, for example 0 for
                    // an empty page.
                    Globals.responselength = jsonArray.length();
                    if (jsonArray.length() == 0) {
                        nodatatext.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the grid's layout space while the text
                        // shows.
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BrandInfo brandInfo = new BrandInfo();

                            brandInfo.title = jsonObject.getString("name");
                            // The images get their own try, so a missing or malformed "images"
                            // array leaves img_url unset but still adds the item. The loop keeps
                            // only the last entry, so ["a","b"] leaves img_url as "b".
                            try {
                                JSONArray jsonArray1 = jsonObject.getJSONArray("images");
                                for (int t = 0; t < jsonArray1.length(); t++) {
                                    brandInfo.img_url = jsonArray1.getString(t);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A missing "id", "model" or "price" throws to the outer catch and
                            // stops the loop: items already added stay in the grid and the rest of
                            // the page is skipped.
                            brandInfo.id = jsonObject.getString("id");
                            brandInfo.model = jsonObject.getString("model");
                            brandInfo.price = jsonObject.getString("price");
                            brandInfo.manufacturing_year = "2005";


                            myreccatlist.add(brandInfo);
                            adapter.notifyDataSetChanged();

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dismissal comes after the try/catch, so the spinner also closes when parsing
                // fails.
                dialog.dismiss();
            }

            // Handles failures whose body is not JSON; like the overload below, it only logs and
            // closes the spinner.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // called when the request fails
                Log.d("GetWeddingItems", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetWeddingItems", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });

    }
}
