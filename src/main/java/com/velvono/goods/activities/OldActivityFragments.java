/*
 * Hosts two filter tabs, price range and brand, that swap a fragment in the container
 * fragment_place, and the screen opens on the brand tab. Each tab's click listener restyles both
 * tab rows and then replaces the fragment. The selected row gets the colorPrimary background with
 * white text and icon, and the other gets clrbackground with black text and the green icon. The
 * brand fragment receives getbrand_listinlink as "filteringlink", while the price fragment gets no
 * arguments. A MaterialSearchView is tied to a toolbar menu item in onCreateOptionsMenu, and its
 * listener only logs submitted queries.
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
import com.velvono.goods.fragments.FragBrand_Old;
import com.velvono.goods.fragments.FragPriceRange_Old;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class OldActivityFragments extends AppCompatActivity {

    Context context = this;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    String gettoken, api_postdetail;

    Fragment fragment;
    MaterialSearchView searchView;
    /**
     * Passed to the brand fragment under the key "filteringlink", both at startup and on each
     * brand tab click.
     */
    public String getbrand_listinlink;
    String title;
    String getcatid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_fragments);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        //admob ads
        AdView mAdView = (AdView) findViewById(R.id.adView_fi);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        speditor = sharedPreferences.edit();
        gettoken = sharedPreferences.getString("gettoken", null);
        // The title extra is shown in the toolbar; a missing extra leaves it null.
        title = getIntent().getStringExtra("title");

        toolbar_title.setText(title);


        searchView = (MaterialSearchView) findViewById(R.id.search_view222);


        //initialization...
        RelativeLayout pricelayer = (RelativeLayout) findViewById(R.id.pricelayer);
        RelativeLayout brandlayer = (RelativeLayout) findViewById(R.id.brandlayer);

        ImageView iconpricerange = (ImageView) findViewById(R.id.iconpricerange);
        ImageView icon_brand = (ImageView) findViewById(R.id.icon_brand);

        TextView pricerange = (TextView) findViewById(R.id.pricerange);
        TextView brandtext = (TextView) findViewById(R.id.brandtext);


        // Both rows are first given the unselected look, then the second block marks the brand row
        // as selected. The net start state matches the brand fragment added below.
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

        // The startup bundle also carries "api_postdetail", which the bundle built on a brand tab
        // click does not.
        Bundle bundle = new Bundle();
        bundle.putString("filteringlink", getbrand_listinlink);
        bundle.putString("api_postdetail", api_postdetail);

        fragment = new FragBrand_Old();
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace, so each tab tap swaps the fragment in fragment_place for a new one, also one
        // restored with the screen.
        fragmentTransaction.replace(R.id.fragment_place, fragment);
        fragmentTransaction.commit();

        // Both callbacks return false, and only submit logs the query; nothing is passed on to the
        // fragments.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("onQueryTextSubmit", " " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The listeners use the local views from onCreate, which is allowed because those locals
        // are never reassigned.
        pricelayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                pricelayer.setBackgroundResource(R.color.colorPrimary);
                brandlayer.setBackgroundResource(R.color.clrbackground);


                pricerange.setTextColor(getResources().getColor(R.color.clrwhite));
                brandtext.setTextColor(getResources().getColor(R.color.cltblack));

                iconpricerange.setColorFilter(Color.parseColor("#ffffff"));
                icon_brand.setColorFilter(Color.parseColor("#71B60E"));


                // A new price fragment is built on every tap, even when that tab is already
                // selected, and it is given no arguments.
                fragment = new FragPriceRange_Old();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_place, fragment);
                fragmentTransaction.commit();
            }
        });

        brandlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                pricelayer.setBackgroundResource(R.color.clrbackground);
                brandlayer.setBackgroundResource(R.color.colorPrimary);


                pricerange.setTextColor(getResources().getColor(R.color.cltblack));
                brandtext.setTextColor(getResources().getColor(R.color.clrwhite));

                iconpricerange.setColorFilter(Color.parseColor("#71B60E"));
                icon_brand.setColorFilter(Color.parseColor("#ffffff"));

                // This bundle has only "filteringlink", so a brand fragment opened from the tab
                // lacks the "api_postdetail" entry the startup one has.
                Bundle bundle = new Bundle();
                bundle.putString("filteringlink", getbrand_listinlink);

                fragment = new FragBrand_Old();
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

        // searchView is assigned in onCreate, which runs before the menu is created, so it is
        // ready to be tied to the search item here.
        MenuItem item = menu.findItem(R.id.action_search222);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the item is still passed to the superclass, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    public void changefrag(View view) {
        if (view == findViewById(R.id.pricelayer)) {

        }
        if (view == findViewById(R.id.brandlayer)) {
        }

    }

}
