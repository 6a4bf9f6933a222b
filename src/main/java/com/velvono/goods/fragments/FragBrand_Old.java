/*
 * Shows a two-column grid of used-car listings, fetched page by page from the sellable endpoint,
 * next to a vertical list of brand filters with their counts. onCreateView reads the access token
 * from the default shared preferences, resets the page counter, wires both lists to their adapters
 * and requests page 1. GetOldItems posts the request and appends each product to myreccatlist and
 * each brand to brands_filter_list. Paging depends on two static values in Globals: Page, the last
 * page asked for, and responselength, the product count of the latest response, which the scroll
 * listener reads before it fetches again.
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterBrandFrag_Old;
import com.velvono.goods.adapters.AdapterBrandsFilter;
import com.velvono.goods.others.API;
import com.velvono.goods.others.EndlessRecyclerViewScrollListener2;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandInfo;
import com.velvono.goods.string_infi.BrandsFilterInfo;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragBrand_Old extends Fragment {
    /**
     * Adapter for the product grid, bound to myreccatlist, so new rows appear when that list grows
     * and notifyDataSetChanged is called.
     */
    AdapterBrandFrag_Old adapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;
    RecyclerView recyclerView;
    /**
     * Holds every product loaded so far across pages; it is only ever appended to, so each later
     * page extends the grid.
     */
    List<BrandInfo> myreccatlist;
    TextView nodatatext;
    RecyclerView recyclerviewbrand;
    AdapterBrandsFilter adapter_filters;
    private EndlessRecyclerViewScrollListener2 scrollListener;
    /**
     * Brand filters; cleared before each further page, so it holds only the brands of the latest
     * response.
     */
    List<BrandsFilterInfo> brands_filter_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_brand, container, false);

        nodatatext=(TextView)view.findViewById(R.id.nodatatext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        speditor = sharedPreferences.edit();
        // Token saved under the key gettoken; each GetOldItems call from this fragment passes it
        // on.
        gettoken = sharedPreferences.getString("gettoken", null);
        // Page is static and would otherwise keep the count from an earlier instance; resetting it
        // makes this instance start from page 1.
        Globals.Page=1;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // A GridLayoutManager with span 2, held as its LinearLayoutManager supertype, which is
        // also the type handed to the endless scroll listener below.
        LinearLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        myreccatlist = new ArrayList<>();
        adapter = new AdapterBrandFrag_Old(getActivity(), myreccatlist);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        recyclerviewbrand = (RecyclerView) view.findViewById(R.id.recyclerviewbrand);
        recyclerviewbrand.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        recyclerviewbrand.setLayoutManager(llm2);
        brands_filter_list = new ArrayList<>();
        adapter_filters = new AdapterBrandsFilter(getActivity(), brands_filter_list);
        recyclerviewbrand.setAdapter(adapter_filters);


        // Tied to llm, so it watches the product grid, not the brand list.
        scrollListener = new EndlessRecyclerViewScrollListener2(llm) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                // a full page of 10 means more items may follow
                if(Globals.responselength==10) {
                    // Each response's brand array is appended in full, so clearing first keeps the
                    // filter list to a single page's brands.
                    brands_filter_list.clear();
                    adapter_filters.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    // Example: page 1 returns 10 products, so reaching the end asks for page 2; if
                    // page 2 returns 7, responselength becomes 7 and page 3 is never requested.
                    Globals.Page=Globals.Page+1;
                    GetOldItems(gettoken,"cars","used-cars",String.valueOf(Globals.Page));
                    Log.d("GetFiltersData", " "+Globals.Page);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // First request; its response decides whether the empty-state text replaces the grid.
        GetOldItems(gettoken,"cars","used-cars",String.valueOf(Globals.Page));
        // The grid is shown before any data arrives; onSuccess swaps in nodatatext only if the
        // first page is empty.
        nodatatext.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        return view;


    }

    public void GetOldItems(String gettoken,String type,String child_cat_id,String page) {
        // A new progress dialog for each request; it is shown in onStart and closed at the end of
        // onSuccess and in both onFailure overloads.
        final AlertDialog dialog = new SpotsDialog(getActivity());

        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetOldItems", "Link :" + API.baseUrl + API.version + API.api_sellable + "?type=" + type +
                "&child_cat_id=" + child_cat_id + "&page=" + page);
        client.post(API.baseUrl + API.version + API.api_sellable + "?access-token=" + gettoken + "&type=" + type + "&child_cat_id=" + child_cat_id
                + "&type=" + type + "&child_cat_id=" + child_cat_id + "&page=" + page, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetOldItems", " " + response);


                try {
                    JSONArray jsonArray = response.getJSONArray("products");
                    // Stored before parsing so the scroll listener sees this page's size, where 10
                    // means more may follow.
                    Globals.responselength=jsonArray.length();
                    // The empty state appears only when this page is empty and nothing was loaded
                    // before; an empty later page leaves the shown items in place.
                    if (jsonArray.length()==0 && myreccatlist.isEmpty()) {
                        nodatatext.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);

                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BrandInfo brandInfo = new BrandInfo();
                            // This inner try catches a missing images array, so the item is still
                            // added. img_url then keeps the last image, or stays unset.
                            try {
                                JSONArray images = jsonObject.getJSONArray("images");
                                for (int t = 0; t < images.length(); t++) {
                                    brandInfo.img_url = images.getString(t);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A missing manufacturer, id, model, price_demanded or
                            // manufacturing_year throws JSONException to the outer catch, which
                            // ends the loop; products added before it stay.
                            Log.d("manufacturer", " " + jsonObject.getJSONObject("manufacturer").getString("title"));
                            brandInfo.title = jsonObject.getJSONObject("manufacturer").getString("title");
                            brandInfo.id = jsonObject.getString("id");
                            brandInfo.model = jsonObject.getString("model");
                            brandInfo.price = jsonObject.getString("price_demanded");
                            brandInfo.manufacturing_year = jsonObject.getString("manufacturing_year");
                            myreccatlist.add(brandInfo);
                            // Notifies once per item, so the grid refreshes for every product
                            // added.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A separate try, so a failure parsing products does not stop the brand filters
                // from loading, and the other way round.
                try {
                    JSONArray getbrandsarray= response.getJSONArray("brand");
                    for(int j=0;j<getbrandsarray.length();j++){
                        BrandsFilterInfo brandsFilterInfo=new BrandsFilterInfo();
                        JSONObject brands_object=getbrandsarray.getJSONObject(j);

                        brandsFilterInfo.id=brands_object.getString("id");
                        brandsFilterInfo.title=brands_object.getString("title");
                        brandsFilterInfo.count=brands_object.getString("count");

                        Log.d("getbrandsarray"," " +brandsFilterInfo.title);
                        brands_filter_list.add(brandsFilterInfo);
                        adapter_filters.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }




                // Reached even when either parse fails, because both catch blocks swallow
                // JSONException.
                dialog.dismiss();

            }


            // Called when the error body is not JSON; the next overload handles a JSON error body.
            // Both only log and close the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetOldItems", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetOldItems", "onFailure" + errorResponse);
                dialog.dismiss();
            }

        });

    }

}
