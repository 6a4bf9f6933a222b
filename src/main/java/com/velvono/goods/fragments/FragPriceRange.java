/*
 * Shows a two-column grid of products whose price lies within a range picked on a seek bar,
 * fetched page by page from a filter URL passed in the fragment arguments. onCreateView reads the
 * arguments, requests page 1 with the default range and wires three inputs: the seek bar stores
 * new bounds, the apply button empties the grid and refetches page 1, and the scroll listener
 * fetches the next page. GetFiltersData parses each returned product and appends it to
 * myreccatlist, the list the adapter displays. The static fields Globals.Page2, the page counter,
 * and Globals.responselength, the size of the last page, control the paging.
 */
package com.velvono.goods.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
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

public class FragPriceRange extends Fragment {

    AdapterPriceRange adapter;
    /**
     * List shared with the adapter: the response handler appends to it and the apply button clears
     * it, and each change is followed by notifyDataSetChanged so the grid matches.
     */
    List<PriceRangeInfo> myreccatlist;
    RecyclerView recyclerView;
    /**
     * Holds the product the handler parsed most recently; each loop iteration replaces it with a
     * new object before filling it.
     */
    PriceRangeInfo priceRangeInfo;
    TextView minrate, maxrate, nodatatext;
    Button applybtn;

    /**
     * getfilter_listinlink is the request URL prefix and needs a query string already in it,
     * because the page and price parameters are appended with '&'; api_brand chooses which JSON
     * layout the handler parses.
     */
    String api_brand, typevalue, catid_val, getfilter_listinlink;
    /**
     * Price bounds sent with every request; until the seek bar reports a change they stay at 5000
     * and 1000000, which String.valueOf writes into the URL as 5000.0 and 1000000.0.
     */
    Float minfloat = 5000f, maxfloat = 1000000f;
    private EndlessRecyclerViewScrollListener2 scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_pricerange, container, false);
        CrystalRangeSeekbar pricerange_Seekbar = (CrystalRangeSeekbar) view.findViewById(R.id.pricerange_Seekbar);
        minrate = (TextView) view.findViewById(R.id.minrate);
        maxrate = (TextView) view.findViewById(R.id.maxrate);
        nodatatext = (TextView) view.findViewById(R.id.nodatatext);
        applybtn = (Button) view.findViewById(R.id.applybtn);

        // getArguments() must not be null here, and api_brand must be present, because the
        // response handler calls equals on it.
        getfilter_listinlink = getArguments().getString("getfilter_listinlink");
        api_brand = getArguments().getString("api_brand");
        typevalue = getArguments().getString("typevalue");
        catid_val = getArguments().getString("catid_val");


        // Restart at page 1 whatever value the shared static still holds.
        Globals.Page2 = 1;
        // The list, adapter and grid are only assigned further down; the handler reads them when
        // the response arrives, which is after onCreateView has returned.
        GetFiltersData(String.valueOf(Globals.Page2), String.valueOf(minfloat), String.valueOf(maxfloat));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        // Two-column vertical grid; the scroll listener below is built from this same manager.
        final LinearLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        myreccatlist = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new AdapterPriceRange(getActivity(), myreccatlist);


        recyclerView.setAdapter(adapter);

        // The listener only records the range and updates the labels; nothing is fetched until
        // apply is pressed.
        pricerange_Seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                minrate.setText("Rs. " + minValue);
                maxrate.setText("Rs. " + maxValue);

                // Number to Float through its string form, so dragging to 20000 and 300000 stores
                // 20000.0 and 300000.0.
                minfloat = Float.valueOf(String.valueOf(minValue));
                maxfloat = Float.valueOf(String.valueOf(maxValue));
            }
        });

        applybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new range starts again at page 1.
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


                // Empties the grid, including any entry added just above, so items from the old
                // range never mix with the first page of the new one.
                myreccatlist.clear();
                adapter.notifyDataSetChanged();
                GetFiltersData(String.valueOf(Globals.Page2), String.valueOf(minfloat), String.valueOf(maxfloat));

            }
        });


        scrollListener = new EndlessRecyclerViewScrollListener2(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Only a page of exactly 10 products leads to another request. Example: pages of
                // 10, 10 and 4 items fetch pages 1 to 3; after page 3 responselength is 4, so page
                // 4 is never requested.
                if (Globals.responselength == 10) {
                    adapter.notifyDataSetChanged();

                    // The shared counter is raised before the request is built, so the URL names
                    // the next page.
                    Globals.Page2 ++;

                    GetFiltersData(String.valueOf(Globals.Page2), String.valueOf(minfloat), String.valueOf(maxfloat));
                    Log.d("GetFiltersData", " " + Globals.Page2);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    /**
     * Posts one request whose page number and price bounds are concatenated into the URL as page,
     * price_min and price_max, then appends the parsed products to the grid. Example: page 2 with
     * the default range adds &page=2&price_min=5000.0&price_max=1000000.0 to the filter link. A
     * progress dialog is shown when the request starts and dismissed when a response or failure
     * arrives.
     */
    public void GetFiltersData(String pageno, String minvalue, String maxlaue) {
        final AlertDialog dialog = new SpotsDialog(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetFiltersData", " " + getfilter_listinlink + "&page=" + pageno + "&price_min=" + minvalue + "&price_max=" + maxlaue);
        client.post(getfilter_listinlink + "&page=" + pageno + "&price_min=" + minvalue + "&price_max=" + maxlaue,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("GetFiltersData", " " + response.length());

                        try {
                            // A response with no products array throws here; the page is skipped,
                            // but the dialog is still dismissed below.
                            JSONArray products = response.getJSONArray("products");

                            // An empty page hides the grid when nothing was loaded before it.
                            if (products.length() == 0 && myreccatlist.isEmpty()) {
                                nodatatext.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                            } else {

                                // Set only in this branch, so an empty response on an empty grid
                                // leaves the previous page size in place; onLoadMore compares this
                                // value with 10.
                                Globals.responselength = products.length();
                                Log.d("GetFiltersData", "responselength on success:" + Globals.responselength);
                                nodatatext.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);


                                Log.d("isOld", " " + api_brand);

                                for (int i = 0; i < products.length(); i++) {
                                    JSONObject jsonObject = products.getJSONObject(i);
                                    priceRangeInfo = new PriceRangeInfo();

                                    // The products/products layout keeps price and id inside a
                                    // models array and has no manufacturing year; any other
                                    // api_brand value reads them from the product itself.
                                    if (api_brand.equals("products/products")) {// is new
                                        priceRangeInfo.model = jsonObject.getString("model");
                                        priceRangeInfo.isNew = "true";

                                        // A missing manufacturer or title is only logged and
                                        // leaves title unset; the item is still added.
                                        try {
                                            JSONObject manufacturer = jsonObject.getJSONObject("manufacturer");
                                            priceRangeInfo.title = manufacturer.getString("title");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            JSONArray models = jsonObject.getJSONArray("models");

                                            // Every model overwrites price and id, so the values
                                            // of the last model remain; an empty models array
                                            // leaves both unset.
                                            for (int j = 0; j < models.length(); j++) {

                                                JSONObject models_object = models.getJSONObject(j);

                                                priceRangeInfo.price = models_object.getString("price_demanded");
                                                priceRangeInfo.id = models_object.getString("id");
                                                Log.d("GetFiltersData", "responsel:" + priceRangeInfo.price);
                                                priceRangeInfo.manufacturing_year = "N/A";


                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // "images" must exist, or the remaining items of this page
                                        // are skipped; an empty array leaves the url empty.
                                        JSONArray images = jsonObject.getJSONArray("images");
                                        priceRangeInfo.img_url = images.optString(0);
                                        myreccatlist.add(priceRangeInfo);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // These getString calls throw when a key is missing, and
                                        // because the catch sits outside the loop that ends
                                        // parsing for the rest of the page.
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


                                        priceRangeInfo.isNew = "false";
                                        JSONArray images = jsonObject.getJSONArray("images");
                                        priceRangeInfo.img_url = images.optString(0);
                                        myreccatlist.add(priceRangeInfo);
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try block, so the dialog is dismissed whether parsing
                        // finished or threw a JSONException.
                        dialog.dismiss();
                    }


                    // Both failure overloads only log and close the dialog; the list is left
                    // unchanged, and Page2 keeps the value onLoadMore raised it to.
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
