/*
 * Shows a two-column grid of used-car listings within a price range chosen on a seek bar, loading
 * them page by page from an endpoint built from API constants. The request carries an access token
 * read from default shared preferences and fixed type and category values. onCreateView reads the
 * token and requests page 1 with the default range. After that the seek bar stores the bounds, the
 * apply button empties the list and refetches page 1, and the scroll listener asks for the next
 * page while the last page held 10 items. GetFiltersData parses each product from one flat layout,
 * marks it as not new and appends it to the list the adapter shows.
 */
package com.velvono.goods.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterPriceRange;
import com.velvono.goods.others.API;
import com.velvono.goods.others.EndlessRecyclerOnScrollListener;
import com.velvono.goods.others.EndlessRecyclerViewScrollListener2;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.PriceRangeInfo;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragPriceRange_Old extends Fragment {
    AdapterPriceRange adapter;
    List<PriceRangeInfo> myreccatlist;
    RecyclerView recyclerView;
    PriceRangeInfo priceRangeInfo;
    TextView nodatatext;
    Button applybtn;
    Button button1;
    private EndlessRecyclerViewScrollListener2 scrollListener;
    /**
     * Price bounds sent with every request; they default to 5000 and 1000000 and are written into
     * the URL as 5000.0 and 1000000.0.
     */
    Float minfloat = 5000f, maxfloat = 1000000f;


    Fragment fragment1;
    /**
     * Fixed values sent as type and child_cat_id on every request.
     */
    String type = "cars", child_cat_id = "used-cars";

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Token stored under the key gettoken; when none is stored it is null, and string
     * concatenation then puts the text null into the access-token parameter.
     */
    String gettoken;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_pricerange, container, false);
        CrystalRangeSeekbar pricerange_Seekbar = (CrystalRangeSeekbar) view.findViewById(R.id.pricerange_Seekbar);
        final TextView minrate = (TextView) view.findViewById(R.id.minrate);
        final TextView maxrate = (TextView) view.findViewById(R.id.maxrate);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        myreccatlist = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new AdapterPriceRange(getActivity(), myreccatlist);
        recyclerView.setAdapter(adapter);
        // Restart at page 1 whatever value the shared static still holds.
        Globals.Page2 = 1;

        applybtn = (Button) view.findViewById(R.id.applybtn);
        nodatatext = (TextView) view.findViewById(R.id.nodatatext);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        speditor = sharedPreferences.edit();
        gettoken = sharedPreferences.getString("gettoken", null);

        // The grid starts visible; a response hides it only when it is empty and nothing has been
        // loaded.
        nodatatext.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        GetFiltersData(gettoken, String.valueOf(Globals.Page2), String.valueOf(minfloat), String.valueOf(maxfloat));


        // Only records the range and updates the labels; the next request uses these values once
        // apply is pressed.
        pricerange_Seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                minrate.setText("Rs. " + minValue);
                maxrate.setText("Rs. " + maxValue);

                // Converts through the string form, so an integer 20000 is stored as 20000.0.
                minfloat = Float.valueOf(String.valueOf(minValue));
                maxfloat = Float.valueOf(String.valueOf(maxValue));
            }
        });

        applybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Globals.Page2 = 1;

                // nothing has been loaded yet when no item was parsed
                if (priceRangeInfo != null) {
                    priceRangeInfo.model = "N/A";
                    priceRangeInfo.title = "N/A";
                    priceRangeInfo.price = "N/A";
                    priceRangeInfo.manufacturing_year = "N/A";
                    priceRangeInfo.img_url = "N/A";
                    myreccatlist.add(priceRangeInfo);
                    adapter.notifyDataSetChanged();
                }


                // Empties the grid, including any entry added just above, before page 1 of the new
                // range arrives.
                myreccatlist.clear();
                adapter.notifyDataSetChanged();
                GetFiltersData(gettoken, String.valueOf(Globals.Page2), String.valueOf(minfloat), String.valueOf(maxfloat));

            }
        });

        scrollListener = new EndlessRecyclerViewScrollListener2(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Another page is requested only after a page of exactly 10 products; a page of 7
                // leaves responselength at 7 and loading stops.
                if (Globals.responselength == 10) {
                    adapter.notifyDataSetChanged();

                    // Raised before the request, so the URL names the next page.
                    Globals.Page2++;

                    GetFiltersData(gettoken, String.valueOf(Globals.Page2), String.valueOf(minfloat), String.valueOf(maxfloat));
                    Log.d("GetFiltersData", " " + Globals.Page2);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);


        return view;
    }


    /**
     * Posts a page request in which the token is added with '?' and type, category, page and price
     * bounds with '&'. For page 1 with the defaults, the path is followed by ?access-token=, the
     * token, then &type=cars&child_cat_id=used-cars&page=1&price_min=5000.0&price_max=1000000.0.
     * The products are appended to the grid, and a progress dialog covers the request.
     */
    public void GetFiltersData(String gettoken, String pageno, String minvalue, String maxlaue) {
        final AlertDialog dialog = new SpotsDialog(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        // The logged URL leaves out the access-token, type and category parameters, so it differs
        // from the URL actually posted.
        Log.d("GetFiltersData", " " + API.baseUrl + API.version + API.api_filter_old_price + "&page=" + pageno + "&price_min=" + minvalue + "&price_max=" + maxlaue);
        client.post(API.baseUrl + API.version + API.api_filter_old_price + "?access-token=" + gettoken + "&type=" + type + "&child_cat_id=" + child_cat_id + "&page=" + pageno + "&price_min=" + minvalue + "&price_max=" + maxlaue,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("GetFiltersData", " " + response);

                        try {
                            JSONArray products = response.getJSONArray("products");
                            // Set before the empty check, so an empty page also sets it to 0 and
                            // stops further loading through onLoadMore.
                            Globals.responselength = products.length();
                            Log.d("GetFiltersData", " " + products.length());
                            if (products.length() == 0 && myreccatlist.isEmpty()) {
                                nodatatext.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            } else {

                                nodatatext.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                for (int i = 0; i < products.length(); i++) {
                                    JSONObject jsonObject = products.getJSONObject(i);
                                    priceRangeInfo = new PriceRangeInfo();
                                    // A missing id, price_demanded, manufacturing_year or model
                                    // throws, and because the catch is outside the loop the rest
                                    // of the page is not parsed.
                                    priceRangeInfo.id = jsonObject.getString("id");
                                    priceRangeInfo.price = jsonObject.getString("price_demanded");
                                    priceRangeInfo.manufacturing_year = jsonObject.getString("manufacturing_year");
                                    priceRangeInfo.model = jsonObject.getString("model");


                                    try {
                                        JSONObject manufacturer = jsonObject.getJSONObject("manufacturer");
                                        priceRangeInfo.title = manufacturer.getString("title");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    // images must exist for the same reason; optString(0) gives an
                                    // empty string when the array is empty.
                                    JSONArray images = jsonObject.getJSONArray("images");
                                    priceRangeInfo.isNew = "false";
                                    // Also writes the shared flag Globals.process_isNew, so it is
                                    // "false" after any page with at least one product.
                                    Globals.process_isNew = "false";
                                    priceRangeInfo.img_url = images.optString(0);
                                    myreccatlist.add(priceRangeInfo);
                                    adapter.notifyDataSetChanged();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After the try block, so the dialog closes whether or not parsing threw.
                        dialog.dismiss();
                    }


                    // Both failure overloads only log and dismiss the dialog; the list stays as it
                    // was, and Page2 keeps any value onLoadMore raised it to.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Log.d("GetFiltersData", "onFailure" + responseString);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.d("GetFiltersData", "onFailure" + errorResponse);
                        dialog.dismiss();
                    }

                });

    }
}
