package com.velvono.goods.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.goods.R;

/**
 * Drawer menu rows: the icon imageId[i] beside the label web[i].
 */
public class AdapterDrawerItems extends ArrayAdapter<String> {
    Activity context;
    String[] web;
    Integer[] imageId;

    public AdapterDrawerItems(Activity context, String[] web, Integer[] imageId) {
        super(context, R.layout.adapter_drawer_items, web);
        this.context = context;
        this.web = web;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.adapter_drawer_items, parent, false);
        }
        ((TextView) view.findViewById(R.id.drawer_text)).setText(web[position]);
        ((ImageView) view.findViewById(R.id.drawer_icon)).setImageResource(imageId[position]);
        return view;
    }
}
