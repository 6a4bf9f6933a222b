/*
 * Shows the products of one child category in a two-column grid and lets the user narrow them by
 * price range and brand. onCreate builds a default link from the intent extras and the stored
 * access token. It then requests the brand list for the filter panel and the first product page,
 * and adds a scroll listener that appends further pages to the same list. Apply builds a filter
 * link from the seekbar bounds and Globals.manufacturers_val, empties the grid and restarts at
 * page 1, and later pages follow that link. The page number, the last page size and the ticked
 * brands live in static Globals fields, and Globals.process_isNew picks which of two JSON layouts
 * is parsed.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterBrandFrag;
import com.velvono.goods.adapters.AdapterBrandsFilter;
import com.velvono.goods.adapters.AdapterPriceRange;
import com.velvono.goods.others.API;
import com.velvono.goods.others.EndlessRecyclerViewScrollListener2;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandInfo;
import com.velvono.goods.string_infi.BrandsFilterInfo;
import com.velvono.goods.string_infi.PriceRangeInfo;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose fields are shared by the listeners set up in onCreate and by the request callbacks.
 * After onCreate, myreccatlist and brands_filter_list are only cleared or appended to and never
 * reassigned, and each change is followed by notifyDataSetChanged on the matching adapter.
 */
public class ProductActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;
    Context context;
    RecyclerView recyclerView, recyclerviewbrand;
    AdapterBrandFrag adapter;
    List<BrandInfo> myreccatlist;
    List<PriceRangeInfo> myreccatlist_price;
    BrandInfo brandInfo;
    /**
     * catid_val is sent as child_cat_id in every link and is also shown as the toolbar heading.
     */
    String catid_val, price_min_val = "0.0", price_max_val = "5000000.0", api_postdetail;
    LinearLayout pricefilterpart, pricefilterlayer, brandfilterlayer;
    TextView nodatatext;
    PriceRangeInfo priceRangeInfo;
    AdapterPriceRange adapter_price;
    RecyclerView recyclerView_price;
    AdapterBrandsFilter adapter_filters;
    List<BrandsFilterInfo> brands_filter_list;
    /**
     * Paging listener on the product grid; it asks for the next page only while the last page was
     * full.
     */
    private EndlessRecyclerViewScrollListener2 scrollListener;
    String getfilter_listinlink;
    /**
     * Set to 1 in onCreate, and each successful response of GetBrands or GetBrands_ForFilters adds
     * one, so it counts answers rather than pages.
     */
    int brandfilterlist_count;
    Button applybtn;
    /**
     * Price bounds that Apply sends as price_min and price_max; they keep 5000 and 1000000 until
     * the seekbar first reports a change, and a Float concatenates as "5000.0".
     */
    Float minfloat = 5000f, maxfloat = 1000000f;
    String price_linktype, brand_linktype, typevalue;
    String defaultlink;
    TextView minrate, maxrate;
    /**
     * filteringlink is the link the scroll listener pages through; it starts as defaultlink and
     * Apply replaces it.
     */
    String filteringlink,getcatid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Blanks the built-in title so that only toolbar_title carries the heading.
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        pricefilterlayer = (LinearLayout) findViewById(R.id.pricefilterlayer);
        brandfilterlayer = (LinearLayout) findViewById(R.id.brandfilterlayer);
        nodatatext = (TextView) findViewById(R.id.nodatatext);
        applybtn = (Button) findViewById(R.id.applybtn);

        minrate = (TextView) findViewById(R.id.minrate);
        maxrate = (TextView) findViewById(R.id.maxrate);
        CrystalRangeSeekbar pricerange_Seekbar = (CrystalRangeSeekbar) findViewById(R.id.pricerange_Seekbar);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        // If no token was ever saved, this is null, and string concatenation then writes the text
        // "null" into every link.
        gettoken = sharedPreferences.getString("gettoken",null);

        // brand_linktype comes from the extra named "api_brand"; an absent extra gives null, which
        // also ends up as "null" in the link.
        price_linktype = getIntent().getStringExtra("price_linktype");
        brand_linktype = getIntent().getStringExtra("api_brand");
        typevalue = getIntent().getStringExtra("typevalue");

        catid_val = getIntent().getStringExtra("catid_val");

        api_postdetail = getIntent().getStringExtra("api_postdetail");

        toolbar_title.setText(catid_val);


        brandfilterlist_count = 1;
        // Globals.Page and the ticked brands are shared static state, so they are reset before the
        // first request of this screen. Later pages count up from here.
        Globals.Page = 1;
        Globals.manufacturers_val = null;

        // GetBrands adds the page number, so the first posted URL ends in
        // "&type=<typevalue>&child_cat_id=<catid_val>&page=1".
        defaultlink = API.baseUrl + API.version + brand_linktype + "?access-token=" + gettoken  + "&type=" + typevalue + "&child_cat_id=" + catid_val;
        // later pages follow the link of the list shown: this one, or Apply's filter
        filteringlink = defaultlink;
        // Only the endpoint path is logged, so the token in defaultlink stays out of the log.
        Log.d("filteringlink", " " + brand_linktype);

        RelativeLayout pricelayer = (RelativeLayout) findViewById(R.id.pricelayer);
        RelativeLayout brandlayer = (RelativeLayout) findViewById(R.id.brandlayer);
        final ImageView iconpricerange = (ImageView) findViewById(R.id.iconpricerange);
        final ImageView icon_brand = (ImageView) findViewById(R.id.icon_brand);
        final TextView pricerange = (TextView) findViewById(R.id.pricerange);
        final TextView brandtext = (TextView) findViewById(R.id.brandtext);
        pricefilterpart = (LinearLayout) findViewById(R.id.pricefilterpart);
        // All filter panels start hidden; the price and brand tabs below open them.
        pricefilterpart.setVisibility(View.GONE);
        pricefilterlayer.setVisibility(View.GONE);
        brandfilterlayer.setVisibility(View.GONE);

        pricelayer.setBackgroundResource(R.color.clrbackground);
        brandlayer.setBackgroundResource(R.color.clrbackground);
        pricerange.setTextColor(getResources().getColor(R.color.cltblack));
        brandtext.setTextColor(getResources().getColor(R.color.cltblack));
        iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
        icon_brand.setColorFilter(Color.parseColor("#71B60E"));

        // This block overrides the one above, so the screen opens with the brand tab highlighted
        // even though its panel is still hidden.
        pricelayer.setBackgroundResource(R.color.clrbackground);
        brandlayer.setBackgroundResource(R.color.colorPrimary);
        pricerange.setTextColor(getResources().getColor(R.color.cltblack));
        brandtext.setTextColor(getResources().getColor(R.color.clrwhite));
        iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
        icon_brand.setColorFilter(Color.parseColor("#ffffff"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(false);
        // Two columns laid out vertically; GridLayoutManager extends LinearLayoutManager, so the
        // cast here and in the scroll listener holds.
        RecyclerView.LayoutManager llm = new GridLayoutManager(context, 2);
        ((LinearLayoutManager) llm).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        myreccatlist = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new AdapterBrandFrag(context, myreccatlist);
        recyclerView.setAdapter(adapter);


        recyclerviewbrand = (RecyclerView) findViewById(R.id.recyclerviewbrand);
        recyclerviewbrand.setHasFixedSize(true);
        // A one-column grid, so brand filters are shown as a plain vertical list.
        RecyclerView.LayoutManager llm2 = new GridLayoutManager(context, 1);
        recyclerviewbrand.setLayoutManager(llm2);
        brands_filter_list = new ArrayList<>();
        adapter_filters = new AdapterBrandsFilter(context, brands_filter_list);
        recyclerviewbrand.setAdapter(adapter_filters);

        // Globals.Page is 1 here, so this fetches the first brand page for the filter panel.
        GetBrands_ForFilters(defaultlink, String.valueOf(Globals.Page));

        // The grid is visible by default; a GetBrands callback hides it only if the first page
        // comes back empty.
        nodatatext.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Price tab: it highlights itself, dims the brand tab, and opens pricefilterpart with the
        // price panel and without the brand panel.
        pricelayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pricelayer.setBackgroundResource(R.color.colorPrimary);
                brandlayer.setBackgroundResource(R.color.clrbackground);
                pricerange.setTextColor(getResources().getColor(R.color.clrwhite));
                brandtext.setTextColor(getResources().getColor(R.color.cltblack));
                iconpricerange.setColorFilter(Color.parseColor("#ffffff"));
                icon_brand.setColorFilter(Color.parseColor("#71B60E"));

                pricefilterpart.setVisibility(View.VISIBLE);
                pricefilterlayer.setVisibility(View.VISIBLE);
                brandfilterlayer.setVisibility(View.GONE);


            }
        });

        // Brand tab mirrors the price tab, showing brandfilterlayer inside pricefilterpart in
        // place of the price panel.
        brandlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pricelayer.setBackgroundResource(R.color.clrbackground);
                brandlayer.setBackgroundResource(R.color.colorPrimary);
                pricerange.setTextColor(getResources().getColor(R.color.cltblack));
                brandtext.setTextColor(getResources().getColor(R.color.clrwhite));
                iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
                icon_brand.setColorFilter(Color.parseColor("#ffffff"));
                pricefilterpart.setVisibility(View.VISIBLE);
                pricefilterlayer.setVisibility(View.GONE);
                brandfilterlayer.setVisibility(View.VISIBLE);

            }
        });

        // Globals.responselength holds the size of the last product page. A page of 10 or more may
        // have a successor, and a shorter page stops paging. For example, pages of 10 and then 4
        // products lead to a request for page 2 and none for page 3. The page number is raised
        // before the request is sent, so a failed request still moves the counter on.
        scrollListener = new EndlessRecyclerViewScrollListener2((LinearLayoutManager) llm) {

            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                if (Globals.responselength >= 10) {
                    adapter.notifyDataSetChanged();
                    Globals.Page = Globals.Page + 1;
                    GetBrands(filteringlink, String.valueOf(Globals.Page));
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // This and the brand request above run at the same time, and their callbacks can arrive in
        // either order.
        GetBrands(defaultlink, String.valueOf(Globals.Page));


        pricerange_Seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                minrate.setText("Rs. " + minValue);
                maxrate.setText("Rs. " + maxValue);
                minfloat = Float.valueOf(String.valueOf(minValue));
                maxfloat = Float.valueOf(String.valueOf(maxValue));
            }
        });


        applybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The brand list is cleared before the request because GetBrands_ForFilters only
                // appends to it.
                brands_filter_list.clear();
                GetBrands_ForFilters(defaultlink, String.valueOf(Globals.Page));
                brandInfo = new BrandInfo();
                brandInfo.model = "N/A";
                brandInfo.title = "N/A";
                brandInfo.price = "N/A";
                brandInfo.manufacturing_year = "N/A";
                brandInfo.img_url = "N/A";
                myreccatlist.add(brandInfo);
                // The grid must be empty before the filtered request so that results replace the
                // old list rather than follow it; the empty check in GetBrands also relies on
                // this.
                myreccatlist.clear();
                adapter.notifyDataSetChanged();
                // Later scroll pages count up from this filtered page 1.
                Globals.Page = 1;
                // Both branches build the same query on different endpoints, chosen by the same
                // flag that decides how GetBrands parses the answer.
                if (Globals.process_isNew.equals("true")){
                    // If no brand was ticked since onCreate set manufacturers_val to null,
                    // concatenation sends "manufacturers=null". With default bounds the query
                    // carries "price_min=5000.0&price_max=1000000.0".
                    filteringlink = API.baseUrl + API.version + API.api_filterbyprice + "?access-token=" +gettoken + "&manufacturers=" + Globals.manufacturers_val + "&price_min=" + minfloat + "&price_max=" + maxfloat + "&type=" + typevalue + "&child_cat_id=" + catid_val;
                    GetBrands(filteringlink, String.valueOf(Globals.Page));
                }else {
                    filteringlink = API.baseUrl + API.version + API.api_filterbyprice_old + "?access-token=" +gettoken + "&manufacturers=" + Globals.manufacturers_val + "&price_min=" + minfloat + "&price_max=" + maxfloat + "&type=" + typevalue + "&child_cat_id=" + catid_val;
                    GetBrands(filteringlink, String.valueOf(Globals.Page));
                }
            }
        });

    }


    /**
     * Posts url plus "&page=pageno" and appends the returned products to myreccatlist, showing a
     * spinner dialog until a success or failure callback dismisses it. Callers reset the list
     * themselves when a new result set starts.
     */
    public void GetBrands(String url, final String pageno) {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // the url carries the access token, so only the page is logged
        Log.d("GetBrandsurl", " page=" + pageno);
        client.post(url + "&page=" + pageno, new JsonHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                // called before request is started
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.d("GetBrands", " " + response);
                Log.d("GetBrands", " " + response.length());
                // Counted on every success, including empty pages, and read only by the
                // brand-filter callback.
                brandfilterlist_count = brandfilterlist_count + 1;

                // In the "true" layout, a product has its id, price, model and year inside a
                // models array; otherwise they are flat fields on the product.
                if (Globals.process_isNew.equals("true")) {

                    try {

                        JSONArray products = response.getJSONArray("products");
                        // Recorded before the empty check, so an empty page also stops onLoadMore
                        // from asking for more.
                        Globals.responselength = products.length();
                        // An empty page with nothing loaded before it hides the grid and all filter
                        // panels and shows the no-data text.
                        if (products.length() == 0 && myreccatlist.isEmpty()) {
                            nodatatext.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            pricefilterpart.setVisibility(View.GONE);
                            pricefilterlayer.setVisibility(View.GONE);
                            brandfilterlayer.setVisibility(View.GONE);
                        } else {
                            nodatatext.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // Builds one BrandInfo per product and appends it in response order.
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject jsonObject = products.getJSONObject(i);
                                brandInfo = new BrandInfo();
                                JSONArray images = jsonObject.getJSONArray("images");
                                // An empty images array leaves the url empty, and the product is
                                // still listed.
                                brandInfo.img_url = images.optString(0);
                                try {
                                    // Every model overwrites the same fields, so the last model's
                                    // values win; a product with three models shows the third. A
                                    // missing models array is caught here, and the product is
                                    // still listed without id or price.
                                    JSONArray models = jsonObject.getJSONArray("models");
                                    for (int k = 0; k < models.length(); k++) {
                                        JSONObject models_object = models.getJSONObject(k);
                                        brandInfo.id = models_object.getString("id");
                                        brandInfo.price = models_object.getString("price_demanded");
                                        brandInfo.model = models_object.getString("model_name");
                                        brandInfo.manufacturing_year = models_object.getString("manufacturing_year");
                                        brandInfo.isNew = "true";

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // A missing manufacturer leaves title unset, and the product
                                    // is still added.
                                    JSONObject manufacturer = jsonObject.getJSONObject("manufacturer");
                                    brandInfo.title = manufacturer.getString("title");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Each item carries the detail endpoint that was passed in the
                                // intent.
                                brandInfo.api_postdetail = api_postdetail;

                                myreccatlist.add(brandInfo);
                                adapter.notifyDataSetChanged();
                                // Results arriving close any open filter panel, for example right
                                // after Apply.
                                pricefilterpart.setVisibility(View.GONE);
                                pricefilterlayer.setVisibility(View.GONE);
                                brandfilterlayer.setVisibility(View.GONE);

                            }

                        }

                    } catch (JSONException e) {
                        // A missing "products" key or an unreadable image list ends parsing here:
                        // items added before the error stay in the grid, and the dialog is still
                        // dismissed below.
                        e.printStackTrace();
                    }
                }else {
                    try {

                        JSONArray products = response.getJSONArray("products");
                        Globals.responselength = products.length();
                        // Unlike the other layout, an empty first page here leaves the filter
                        // panels as they were.
                        if (products.length() == 0 && myreccatlist.isEmpty()) {
                            nodatatext.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            nodatatext.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < products.length(); i++) {
                                JSONObject jsonObject = products.getJSONObject(i);
                                brandInfo = new BrandInfo();
                                // These getString calls throw on a missing key, which skips the
                                // rest of the page through the outer catch.
                                brandInfo.id = jsonObject.getString("id");
                                brandInfo.price = jsonObject.getString("price_demanded");
                                brandInfo.model = jsonObject.getString("model");
                                brandInfo.manufacturing_year = jsonObject.getString("manufacturing_year");
                                brandInfo.isNew = "true";
                                JSONArray images = jsonObject.getJSONArray("images");
                                brandInfo.img_url = images.optString(0);
                                try {
                                    JSONObject manufacturer = jsonObject.getJSONObject("manufacturer");
                                    brandInfo.title = manufacturer.getString("title");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                brandInfo.api_postdetail = api_postdetail;
                                myreccatlist.add(brandInfo);
                                adapter.notifyDataSetChanged();
                                pricefilterpart.setVisibility(View.GONE);
                                pricefilterlayer.setVisibility(View.GONE);
                                brandfilterlayer.setVisibility(View.GONE);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Dismissed after the parse whatever its outcome, because it is outside both try
                // blocks.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // Failure with a text body: it only logs and closes the dialog, and leaves the
                // list and Globals.Page as they were.
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetBrands", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure with a JSON body, handled the same way as the text case.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetBrands", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }


    /**
     * Posts the brand link with a page number and appends each entry of the "brand" array to
     * brands_filter_list, with its id, title and count read as strings.
     */
    public void GetBrands_ForFilters(String url, final String pageno) {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        // the url carries the access token, so only the page is logged
        Log.d("GetBrands_ForFilters", " page=" + pageno);
        client.post(url + "&page=" + pageno, new JsonHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                // called before request is started
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.d("GetBrands_ForFilters", " " + response);
                Log.d("GetBrands", " " + response.length());
                // Shares the counter with GetBrands, so the check below sees 2 only when this is
                // the first successful answer of either method since onCreate.
                brandfilterlist_count = brandfilterlist_count + 1;
                try {
                    // A missing "brand" key throws straight to the catch, which leaves the list as
                    // it was.
                    JSONArray getbrandsarray = response.getJSONArray("brand");
                    for (int j = 0; j < getbrandsarray.length(); j++) {
                        BrandsFilterInfo brandsFilterInfo = new BrandsFilterInfo();
                        JSONObject brands_object = getbrandsarray.getJSONObject(j);
                        brandsFilterInfo.id = brands_object.getString("id");
                        brandsFilterInfo.title = brands_object.getString("title");
                        brandsFilterInfo.count = brands_object.getString("count");
                        Log.d("GetBrands_ForFilters", " " + brandsFilterInfo.title);
                        Log.d("GetBrands_ForFilters", " " + getbrandsarray);
                        brands_filter_list.add(brandsFilterInfo);
                        adapter_filters.notifyDataSetChanged();
                        // Fires only when the counter is 2, and then repeats the notify made just
                        // above.
                        if (brandfilterlist_count == 2) {
                            adapter_filters.notifyDataSetChanged();
                        }
                        Log.d("GetBrands_ForFilters", "brandfilterlist_count" + brandfilterlist_count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Like GetBrands, it dismisses after parsing even when the JSON did not match.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("GetBrands", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetBrands", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }


    /**
     * Posts getfilter_listinlink with the page and both price bounds appended as query parameters,
     * and appends the returned products to myreccatlist_price as PriceRangeInfo items.
     */
    public void GetFiltersData(String pageno, String minvalue, String maxlaue) {
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("GetFiltersData", " " + getfilter_listinlink + "&page=" + pageno + "&price_min=" + minvalue + "&price_max=" + maxlaue);
        client.post(getfilter_listinlink + "&page=" + pageno + "&price_min=" + minvalue + "&price_max=" + maxlaue, new JsonHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                // called before request is started
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.d("GetFiltersData", " " + response.length());

                try {

                    JSONArray products = response.getJSONArray("products");
                    // An empty page shows the no-data text and makes the grid INVISIBLE, which
                    // keeps its space; Globals.responselength is updated only for non-empty pages.
                    if (products.length() == 0) {
                        nodatatext.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        Globals.responselength = products.length();
                        Log.d("GetFiltersData", "responselength on success:" + Globals.responselength);
                        nodatatext.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);


                        for (int i = 0; i < products.length(); i++) {
                            JSONObject jsonObject = products.getJSONObject(i);
                            priceRangeInfo = new PriceRangeInfo();
                            if (Globals.process_isNew.equals("true")) {
                                // In the "true" layout the model name is read from the product
                                // itself, while price and id come from the models array, with the
                                // last model winning.
                                priceRangeInfo.model = jsonObject.getString("model");
                                priceRangeInfo.isNew = "true";
                                try {
                                    JSONObject manufacturer = jsonObject.getJSONObject("manufacturer");
                                    priceRangeInfo.title = manufacturer.getString("title");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONArray models = jsonObject.getJSONArray("models");
                                    for (int k = 0; k < models.length(); k++) {
                                        JSONObject models_object = models.getJSONObject(k);
                                        priceRangeInfo.price = models_object.getString("price_demanded");
                                        priceRangeInfo.id = models_object.getString("id");
                                        Log.d("GetFiltersData", "responsel:" + priceRangeInfo.price);
                                        // This layout sets the year to the fixed text "N/A" rather
                                        // than reading it from the response.
                                        priceRangeInfo.manufacturing_year = "N/A";

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONArray images = jsonObject.getJSONArray("images");
                                // images.get(0) throws on an empty array, unlike optString in
                                // GetBrands, and that ends the loop through the outer catch.
                                priceRangeInfo.img_url = String.valueOf(images.get(0));

                                myreccatlist_price.add(priceRangeInfo);
                                adapter.notifyDataSetChanged();

                            }else {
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
                                // The flat layout marks items "false", while the branch above
                                // marks them "true".
                                priceRangeInfo.isNew = "false";
                                JSONArray images = jsonObject.getJSONArray("images");
                                priceRangeInfo.img_url = String.valueOf(images.get(0));

                                myreccatlist_price.add(priceRangeInfo);
                                adapter_price.notifyDataSetChanged();

                            }


                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Failure callbacks only log and dismiss, and leave the list and page state
                // untouched.
                Log.d("GetFiltersData", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("GetFiltersData", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow enabled in onCreate.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up behaves like the back key and closes this screen.
            onBackPressed();

        }

        // The framework result is returned for every item, including home after onBackPressed.
        return super.onOptionsItemSelected(item);

    }

}
