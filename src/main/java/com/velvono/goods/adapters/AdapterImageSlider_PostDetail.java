package com.velvono.goods.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvono.goods.R;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.SliderImagesInfo_Single;

import java.util.List;

/**
 * Post detail slider: one page for each image URL of the caller's list, read live.
 */
public class AdapterImageSlider_PostDetail extends PagerAdapter {
    Context context;
    List<SliderImagesInfo_Single> contactList;

    public AdapterImageSlider_PostDetail(Context ctx, List<SliderImagesInfo_Single> my_res_list) {
        context = ctx;
        contactList = my_res_list;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.adapter_image_slider, container, false);
        Globals.LoadImage(contactList.get(position).images, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
