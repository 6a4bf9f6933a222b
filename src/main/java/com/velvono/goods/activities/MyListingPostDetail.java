/*
 * Shows the details of one listing together with a swipeable image gallery. Title, price,
 * description, manufacturer and model come from intent extras. The gallery images come from the
 * static Globals.imagesarray, not from the "images" extra, so that array must already hold the
 * listing's images when this screen starts.
 */
package com.velvono.goods.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterImageSlider_PostDetail;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.SliderImagesInfo_Single;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;

public class MyListingPostDetail extends AppCompatActivity {

    Context context = this;
    TextView name, rate, addescrpt, addescrpt_val,
            addetail, price, manufacturer,
            manufacturer_val, model, model_val, price_val;

    String gettitle, getdescription, getmanufacturer,
            getprice_demanded, getmodel, getimages;

    AdapterImageSlider_PostDetail adapterImageSlider;
    CircleIndicator indicator;
    ViewPager viewPager;
    List<SliderImagesInfo_Single> myreclist_imageslider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listing_post_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow, whose press is routed to onBackPressed in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        gettitle = getIntent().getStringExtra("title");
        getprice_demanded = getIntent().getStringExtra("price_demanded");
        getdescription = getIntent().getStringExtra("description");
        getmanufacturer = getIntent().getStringExtra("manufacturer");
        getmodel = getIntent().getStringExtra("model");
        getimages = getIntent().getStringExtra("images");

        toolbar_title.setText(gettitle);


        //ID's
        name = (TextView) findViewById(R.id.name);
        rate = (TextView) findViewById(R.id.rate);
        addescrpt = (TextView) findViewById(R.id.addescrpt);
        addescrpt_val = (TextView) findViewById(R.id.addescrpt_val);
        addetail = (TextView) findViewById(R.id.addetail);
        manufacturer = (TextView) findViewById(R.id.manufacturer);
        manufacturer_val = (TextView) findViewById(R.id.manufacturer_val);
        model = (TextView) findViewById(R.id.model);
        model_val = (TextView) findViewById(R.id.model_val);
        price = (TextView) findViewById(R.id.price);
        price_val = (TextView) findViewById(R.id.price_val);

        name.setText(gettitle);
        // The price gets a " Rs" suffix in both the header and the detail row. A missing extra is
        // shown as "null Rs".
        rate.setText(getprice_demanded + " Rs");
        price_val.setText(getprice_demanded + " Rs");

        try {
            // The description arrives URL-encoded and is decoded here, so "Blue%20car+new" becomes
            // "Blue car new". UTF-8 is always supported, so the catch is not reached for the
            // charset.
            addescrpt_val.setText(URLDecoder.decode(getdescription, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        manufacturer_val.setText(getmanufacturer);
        model_val.setText(getmodel);


        // image sliding function
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);

        myreclist_imageslider = new ArrayList<SliderImagesInfo_Single>();
        // Each array entry becomes one slider page. getString turns non-string entries into text,
        // and the per-entry catch skips only an entry that cannot be read.
        for (int j = 0; j < Globals.imagesarray.length(); j++) {
            try {
                SliderImagesInfo_Single sliderImagesInfo_single = new SliderImagesInfo_Single();
                sliderImagesInfo_single.images = Globals.imagesarray.getString(j);
                myreclist_imageslider.add(sliderImagesInfo_single);
                Log.d("getimages", " " + myreclist_imageslider.toString());
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        adapterImageSlider = new AdapterImageSlider_PostDetail(context, myreclist_imageslider);
        viewPager.setAdapter(adapterImageSlider);
        // The indicator is bound after the adapter is set, so its dot count matches the number of
        // pages.
        indicator.setViewPager(viewPager);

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
}
