/*
 * Shows a filter screen with two tabs, brand and price range, that swap a fragment in one
 * container. onCreate reads the access token from default preferences and the link parts from the
 * launching intent. It joins them into one brand list URL and one price list URL, then opens on
 * the brand tab with FragBrand. Each tab tap recolours both tabs and replaces the fragment with a
 * new one that gets a fresh argument bundle. The search view is bound to its toolbar menu item
 * later, in onCreateOptionsMenu, so it must already have been found in onCreate.
 */
package com.velvono.goods.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvono.goods.R;
import com.velvono.goods.fragments.FragBrand;
import com.velvono.goods.fragments.FragPriceRange;
import com.velvono.goods.others.API;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Keeps the intent values and the two built links in fields so the tab listeners created in
 * onCreate can reuse them on every tap.
 */
public class CatActivityFragments extends AppCompatActivity {
    MaterialSearchView searchView;

    /**
     * Filled from intent extras in onCreate; any extra that the launching intent did not send
     * stays null.
     */
    String api_postdetail,brand_linktype,typevalue,catid_val,price_linktype;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken;
    String getcatid;
    /**
     * Holds whichever fragment was created last; each tab tap overwrites it before its replace.
     */
    Fragment fragment;

    Context context = this;
    /**
     * Built once in onCreate and never rebuilt, so a token saved to preferences later is only
     * picked up when the activity is created again.
     */
    public String getfilter_listinlink,getbrand_listinlink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_fragments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.catfrag_title);
        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        // Null when no token is stored; string concatenation below then writes the text null into
        // both URLs.
        gettoken = sharedPreferences.getString("gettoken", null);
        price_linktype = getIntent().getStringExtra("price_linktype");
        brand_linktype = getIntent().getStringExtra("api_brand");
        typevalue = getIntent().getStringExtra("typevalue");
        catid_val = getIntent().getStringExtra("catid_val");
        api_postdetail = getIntent().getStringExtra("api_postdetail");

        // Base, version, the link path from the intent, then the query; for example, with
        // typevalue 2 and catid_val 15 the query ends in &type=2&child_cat_id=15. The two links
        // differ only in that path.
        getbrand_listinlink= API.baseUrl+API.version+brand_linktype+"?access-token="+gettoken+"&type="+typevalue+"&child_cat_id="+catid_val;
        getfilter_listinlink= API.baseUrl+API.version+price_linktype+"?access-token="+gettoken+"&type="+typevalue+"&child_cat_id="+catid_val;

        Log.d("Rowan", " "+typevalue);
        Log.d("Rowan", " "+catid_val);

        searchView = (MaterialSearchView) findViewById(R.id.search_view222);
        final RelativeLayout pricelayer = (RelativeLayout) findViewById(R.id.pricelayer);
        final RelativeLayout brandlayer = (RelativeLayout) findViewById(R.id.brandlayer);
        final ImageView iconpricerange = (ImageView) findViewById(R.id.iconpricerange);
        final ImageView icon_brand = (ImageView) findViewById(R.id.icon_brand);
        final TextView pricerange = (TextView) findViewById(R.id.pricerange);
        final TextView brandtext = (TextView) findViewById(R.id.brandtext);
        // Both tabs are first styled as unselected; the assignments from here down to the icon
        // filters then override the brand tab, so the screen opens with brand highlighted to match
        // the FragBrand added below.
        pricelayer.setBackgroundResource(R.color.clrbackground);
        brandlayer.setBackgroundResource(R.color.clrbackground);
        pricerange.setTextColor(getResources().getColor(R.color.cltblack));
        brandtext.setTextColor(getResources().getColor(R.color.cltblack));
        iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
        icon_brand.setColorFilter(Color.parseColor("#71B60E"));
        pricelayer.setBackgroundResource(R.color.clrbackground);
        brandlayer.setBackgroundResource(R.color.colorPrimary);
        pricerange.setTextColor(getResources().getColor(R.color.cltblack));
        brandtext.setTextColor(getResources().getColor(R.color.clrwhite));
        iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
        icon_brand.setColorFilter(Color.parseColor("#ffffff"));
        Log.d("Rowan", " "+typevalue);
        Log.d("Rowan", " "+catid_val);


        // The opening brand fragment also gets api_postdetail, which the brand tab's tap bundle
        // leaves out; the brand link travels under the key filteringlink.
        Bundle bundle = new Bundle();
        bundle.putString("api_brand",brand_linktype);
        bundle.putString("filteringlink", getbrand_listinlink);
        bundle.putString("api_postdetail", api_postdetail);
        bundle.putString("typevalue", typevalue);
        bundle.putString("catid_val", catid_val);
        fragment = new FragBrand();
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace() puts the fragment into fragment_place in place of the one already there, also
        // one restored with the screen; each tab tap below does the same.
        fragmentTransaction.replace(R.id.fragment_place, fragment);
        fragmentTransaction.commit();

        // Only logs submitted text; both callbacks return false, so the listener claims neither
        // event.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("onQueryTextSubmit", " "+query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Highlights price and dims brand, then shows a new FragPriceRange whose link arrives
        // under the key getfilter_listinlink rather than filteringlink.
        pricelayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pricelayer.setBackgroundResource(R.color.colorPrimary);
                brandlayer.setBackgroundResource(R.color.clrbackground);
                pricerange.setTextColor(getResources().getColor(R.color.clrwhite));
                brandtext.setTextColor(getResources().getColor(R.color.cltblack));
                iconpricerange.setColorFilter(Color.parseColor("#ffffff"));
                icon_brand.setColorFilter(Color.parseColor("#71B60E"));
                Bundle bundle = new Bundle();
                bundle.putString("getfilter_listinlink", getfilter_listinlink);
                bundle.putString("api_brand",brand_linktype);
                bundle.putString("typevalue", typevalue);
                bundle.putString("catid_val", catid_val);
                fragment = new FragPriceRange();
                fragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_place, fragment);
                // Tapping the tab that is already selected still builds and commits a new
                // fragment, so that tab's content starts over.
                fragmentTransaction.commit();
            }
        });


        // Restores the opening state: brand highlighted and a new FragBrand built from the same
        // brand link as in onCreate.
        brandlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pricelayer.setBackgroundResource(R.color.clrbackground);
                brandlayer.setBackgroundResource(R.color.colorPrimary);
                pricerange.setTextColor(getResources().getColor(R.color.cltblack));
                brandtext.setTextColor(getResources().getColor(R.color.clrwhite));
                iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
                icon_brand.setColorFilter(Color.parseColor("#ffffff"));
                Bundle bundle = new Bundle();
                bundle.putString("api_brand",brand_linktype);
                bundle.putString("filteringlink", getbrand_listinlink);
                bundle.putString("typevalue", typevalue);
                bundle.putString("catid_val", catid_val);
                fragment = new FragBrand();
                fragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_place, fragment);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_userlist, menu);

        // searchView was found in onCreate, which runs before the menu is created; binding the
        // item lets the toolbar's search action open the view.
        MenuItem item = menu.findItem(R.id.action_search222);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate acts as back; super still runs afterwards with the same
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void changefrag(View v) {
        if (v == findViewById(R.id.pricelayer)) {
        }

        if (v == findViewById(R.id.brandlayer)) {
        }
    }

}
