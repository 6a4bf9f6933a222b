/*
 * A pager adapter that inflates one ImageView per page and has Globals.LoadImage fill it from the
 * URL returned by image(position). Each page is removed when the pager drops it. The list is
 * stored by reference, so changes the caller makes show up only after notifyDataSetChanged.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvono.goods.R;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.SliderImagesInfo;

import java.util.List;

/**
 * Banner slider: one page for each image URL of the caller's list, read live.
 */
public class AdapterImageSlider extends PagerAdapter {
    Context context;
    /**
     * The wildcard type lets a subclass store a list of another element type and override image to
     * read it.
     */
    List<?> contactList;

    public AdapterImageSlider(Context ctx, List<SliderImagesInfo> my_res_list) {
        context = ctx;
        contactList = my_res_list;
    }

    String image(int position) {
        return ((SliderImagesInfo) contactList.get(position)).images;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a plain identity check pairs
        // them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.adapter_image_slider, container, false);
        Globals.LoadImage(image(position), imageView);
        // PagerAdapter leaves adding the page to the adapter, so without addView the page would
        // never appear.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
