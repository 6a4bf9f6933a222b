/*
 * Shows a two-column grid of products for one brand or category, plus a list of brand filters,
 * both filled from a paged POST endpoint. onCreateView reads the endpoint and filter values from
 * the fragment arguments, resets the shared page counter Globals.Page and loads page 1.
 * Globals.BrandType picks the loader: GetBrands_Old parses flat product objects, while GetBrands
 * parses products with nested models. A scroll listener asks for the next page while the previous
 * response filled a page, using the count kept in Globals.responselength. The apply button
 * rebuilds the link with price and manufacturer filters, then reloads from page 1.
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterBrandFrag;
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

public class FragBrand extends Fragment
{
    RecyclerView recyclerView;
    /**
     * Taken from the arguments but not read anywhere else in this class.
     */
    String api_brand;
    /**
     * The base link for paging. Every request appends "&page=N", so it must already hold a query
     * string. Applying a filter replaces it.
     */
    String getbrand_listinlink;
    String catid_val;
    /**
     * Sent as "type" in the filter url.
     */
    String typevalue;
    /**
     * Shown in place of the grid only when a response has no products and nothing has been loaded
     * yet.
     */
    TextView nodatatext;
    AdapterBrandFrag adapter;
    AdapterBrandsFilter adapter_filters;
    /**
     * Grows page by page, and is emptied only by the apply button.
     */
    List<BrandInfo> myreccatlist;
    /**
     * Refilled from each response's "brand" array. It is cleared before each next page and on
     * apply, so it holds one response's brands at a time.
     */
    List<BrandsFilterInfo> brands_filter_list;
    private EndlessRecyclerViewScrollListener2 scrollListener;
    /**
     * Copied into every BrandInfo so the adapter can pass it on to the detail screen.
     */
    String api_postdetail;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;
    RecyclerView recyclerviewbrand;

    Button applybtn;
    /**
     * Price bounds sent on apply. As set here, the filter asks for 0.0 up to 5000000.0.
     */
    String price_min_val="0.0";
    String price_max_val="5000000.0";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_brand, container, false);
        applybtn = (Button) view.findViewById(R.id.applybtn);
        nodatatext=(TextView)view.findViewById(R.id.nodatatext) ;
       // getArguments() must be non-null, with these keys set by whoever creates the fragment.
       api_brand= getArguments().getString("api_brand");
       getbrand_listinlink= getArguments().getString("filteringlink");
       api_postdetail= getArguments().getString("api_postdetail");
       typevalue= getArguments().getString("typevalue");
       catid_val= getArguments().getString("catid_val");

//Shared preferences
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        speditor=sharedPreferences.edit();
        gettoken=sharedPreferences.getString("gettoken",null);
        // Globals.Page is static and shared, so it is reset here before the first load, or paging
        // would carry on from another screen.
        Globals.Page=1;
        Toast.makeText(getActivity(),"dddd",Toast.LENGTH_SHORT).show();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        // GridLayoutManager extends LinearLayoutManager, so the scroll listener can take it as it
        // is typed here.
        final LinearLayoutManager llm = new GridLayoutManager(getActivity(),2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        myreccatlist = new ArrayList<BrandInfo>();
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new AdapterBrandFrag(getActivity(), myreccatlist);
        recyclerView.setAdapter(adapter);


        recyclerviewbrand = (RecyclerView) view.findViewById(R.id.recyclerviewbrand);
        // The brand filter list keeps its size fixed, unlike the product grid.
        recyclerviewbrand.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        recyclerviewbrand.setLayoutManager(llm2);
        brands_filter_list = new ArrayList<>();
        adapter_filters = new AdapterBrandsFilter(getActivity(), brands_filter_list);
        recyclerviewbrand.setAdapter(adapter_filters);

        nodatatext.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        applybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying a filter starts again at page 1 with an empty list. The rebuilt url
                // replaces getbrand_listinlink, so later scroll pages keep the same filter.
                // Globals.manufacturers_val is read at the moment of the click. The brand list is
                // emptied too, as the answer brings it whole, and the grid shown again.
                myreccatlist.clear();
                adapter.notifyDataSetChanged();
                brands_filter_list.clear();
                adapter_filters.notifyDataSetChanged();
                nodatatext.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Globals.Page=1;
                // The token, the manufacturer list and both price bounds are placed into the url
                // as they are, without encoding.
                getbrand_listinlink = API.baseUrl +API.version
                        +"products/filterproductbyprice?access-token="+gettoken+"&manufacturers="+Globals.manufacturers_val+"&price_min="+price_min_val+"&price_max="+price_max_val+"&type="+typevalue+"&child_cat_id="+catid_val;
                GetBrands(getbrand_listinlink, String.valueOf(Globals.Page));
            }
        });

        // The exact string "products/sellable" selects the flat-product loader. Any other value, a
        // null excepted since equals is called on it, selects GetBrands.
        if(Globals.BrandType.equals("products/sellable")){
            scrollListener = new EndlessRecyclerViewScrollListener2(llm) {
                @Override
                public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                    // In this mode the next page is asked for only when the last response held
                    // exactly 10 products. For example, a response of 7 stops paging, and so does
                    // one of 12.
                    if (Globals.responselength == 10) {
                        brands_filter_list.clear();
                        adapter_filters.notifyDataSetChanged();
                        // Emptying the brand filters before the request means the answer's "brand"
                        // array replaces them rather than adding to them.
                        adapter.notifyDataSetChanged();
                        Globals.Page = Globals.Page + 1;
                        // GetBrands_Old reads getbrand_listinlink itself, so after a filter is
                        // applied, later pages here use the filter url.
                        GetBrands_Old(String.valueOf(Globals.Page));
                        Log.d("GetFiltersData", " " + Globals.Page);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            GetBrands_Old(String.valueOf(Globals.Page));
        }
        else {
            scrollListener = new EndlessRecyclerViewScrollListener2(llm) {
                @Override
                public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                    // This mode keeps paging for any response of 10 products or more. For example,
                    // a page of 10 loads page 2, while a page of 9 stops.
                    if(Globals.responselength>=10){
                        brands_filter_list.clear();
                        adapter_filters.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        Globals.Page=Globals.Page+1;
                        GetBrands(getbrand_listinlink, String.valueOf(Globals.Page));
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            GetBrands(getbrand_listinlink, String.valueOf(Globals.Page));
        }
        return view;
    }
    /**
     * Posts url plus "&page=pageno" with a progress dialog. Each product is turned into a
     * BrandInfo marked isNew "true" and appended to the grid, and each brand entry is added to the
     * filter list. Products in the response are added after those already loaded, so repeated
     * calls build the grid page by page.
     */
    public void GetBrands(String url, String pageno) {
        final AlertDialog dialog = new SpotsDialog(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        // The url carries the access token, so only the page is logged
        Log.d("GetBrands", " page="+pageno);
        client.post(url +"&page="+pageno, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetBrands", " "+response);
                Log.d("GetBrands", " "+response.length());
                try {
                    JSONArray products = response.getJSONArray("products");
                    // Read by the scroll listeners to decide whether another page exists.
                    Globals.responselength=products.length();
                    // An empty response with nothing loaded before hides the grid and shows the
                    // no-data text.
                    if(products.length()==0 && myreccatlist.isEmpty()){
                        nodatatext.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                    // The adapter is notified after each added product, not once per page.
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject jsonObject = products.getJSONObject(i);
                        BrandInfo brandInfo = new BrandInfo();

                        // A product with no "images", or an empty "images" array, keeps img_url
                        // unset, but the item is still added.
                        try {
                            JSONArray getimgarray = jsonObject.getJSONArray("images");
                            brandInfo.img_url=String.valueOf(getimgarray.get(0));
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                        // Each model overwrites the same fields, so the last model in the array
                        // wins. Fields and isNew are set only when at least one model is read, and
                        // a missing key in a model leaves the rest unread.
                        try {
                            JSONArray getmodelarray = jsonObject.getJSONArray("models");
                            for (int k = 0; k < getmodelarray.length(); k++) {
                                JSONObject modelobject = getmodelarray.getJSONObject(k);
                                brandInfo.id = modelobject.getString("id");
                                brandInfo.price = modelobject.getString("price_demanded");
                                brandInfo.model = modelobject.getString("model_name");
                                brandInfo.manufacturing_year = modelobject.getString("manufacturing_year");
                                brandInfo.isNew="true";
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }

                        try {
                            JSONObject manufacturer = jsonObject.getJSONObject("manufacturer");
                            brandInfo.title = manufacturer.getString("title");
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Set even when the models or the manufacturer could not be read, so every
                        // product is added.
                        brandInfo.api_postdetail=api_postdetail;
                        myreccatlist.add(brandInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing key in any brand entry ends the loop, but the brands added before it
                // stay.
                try {
                    JSONArray getbrandsarray = response.getJSONArray("brand");
                    for (int j = 0; j < getbrandsarray.length(); j++) {
                        BrandsFilterInfo brandsFilterInfo = new BrandsFilterInfo();
                        JSONObject brands_object = getbrandsarray.getJSONObject(j);
                        brandsFilterInfo.id = brands_object.getString("id");
                        brandsFilterInfo.title = brands_object.getString("title");
                        brandsFilterInfo.count = brands_object.getString("count");
                        Log.d("getbrandsarray", " " + brandsFilterInfo.title);
                        Log.d("getbrandsarray", " " + getbrandsarray);
                        brands_filter_list.add(brandsFilterInfo);
                        adapter_filters.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even after JSON errors, because each parse is caught above. So the
                // dialog closes on every successful HTTP answer.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetBrands", "onFailure" + responseString);
                // On failure the lists and the no-data text are left as they were.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetBrands", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });

    }


    /**
     * Loads a page of flat product objects from getbrand_listinlink. Each product becomes a
     * BrandInfo marked isNew "false". Unlike GetBrands, it reads "model" rather than "model_name",
     * reads no brand ids, and adds nothing when the page is empty.
     */
    public void GetBrands_Old(String pageno) {
        final AlertDialog dialog = new SpotsDialog(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        // The link carries the access token, so only the page is logged
        Log.d("GetBrands_Old", " page="+pageno);
        client.post( getbrand_listinlink +"&page="+pageno, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray products_oldarray = response.getJSONArray("products");
                    Globals.responselength=products_oldarray.length();
                    // With nothing loaded yet, an empty page shows the no-data text. An empty
                    // later page just adds nothing.
                    if(products_oldarray.length()==0 && myreccatlist.isEmpty()){
                        nodatatext.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                    else {
                        try {
                            for (int j = 0; j < products_oldarray.length(); j++) {
                                JSONObject products_old_objt = products_oldarray.getJSONObject(j);
                                BrandInfo brandInfo = new BrandInfo();
                                // A missing id, price, model or year throws to the catch below,
                                // which ends the whole loop. Products added before it stay in the
                                // grid.
                                brandInfo.id = products_old_objt.getString("id");
                                brandInfo.price = products_old_objt.getString("price_demanded");
                                brandInfo.model = products_old_objt.getString("model");
                                brandInfo.manufacturing_year = products_old_objt.getString("manufacturing_year");

                                try {
                                    JSONObject manufacturer = products_old_objt.getJSONObject("manufacturer");
                                    brandInfo.title = manufacturer.getString("title");
                                    // Set only if the manufacturer reads, so a product without one
                                    // keeps api_postdetail unset.
                                    brandInfo.api_postdetail = api_postdetail;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONArray jsonArray = products_old_objt.getJSONArray("images");
                                    // Each image overwrites img_url, so the last image in the
                                    // array is the one shown.
                                    for (int c = 0; c < jsonArray.length(); c++) {
                                        brandInfo.img_url = jsonArray.getString(c);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                    brandInfo.isNew="false";
                                    myreccatlist.add(brandInfo);
                                adapter.notifyDataSetChanged();
                                }
                            }
                            catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Brand entries here carry only title and count.
                    JSONArray getbrandsarray = response.getJSONArray("brand");
                    for (int j = 0; j < getbrandsarray.length(); j++) {
                        BrandsFilterInfo brandsFilterInfo = new BrandsFilterInfo();
                        JSONObject brands_object = getbrandsarray.getJSONObject(j);
                        brandsFilterInfo.title = brands_object.getString("title");
                        brandsFilterInfo.count = brands_object.getString("count");
                        Log.d("getbrandsarray", " " + brandsFilterInfo.title);
                        brands_filter_list.add(brandsFilterInfo);
                        adapter_filters.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the dialog, which onStart opened, once both arrays have been handled.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetBrands", "onFailure" + responseString);
                dialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetBrands", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }
}
