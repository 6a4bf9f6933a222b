package com.velvono.goods.adapters;

import android.content.Context;

import com.velvono.goods.string_infi.SliderImagesInfo_Single;

import java.util.List;

/**
 * Post detail slider: one page for each image URL of the caller's list, read live.
 */
public class AdapterImageSlider_PostDetail extends AdapterImageSlider {

    public AdapterImageSlider_PostDetail(Context ctx, List<SliderImagesInfo_Single> my_res_list) {
        super(ctx, null);
        contactList = my_res_list;
    }

    @Override
    String image(int position) {
        return ((SliderImagesInfo_Single) contactList.get(position)).images;
    }
}
