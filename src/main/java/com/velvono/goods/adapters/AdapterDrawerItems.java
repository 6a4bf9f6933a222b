/*
 * Binds the drawer menu rows, reusing a recycled row view when one is given and setting its text
 * and icon by position. The row count comes from titles through ArrayAdapter, so icons needs at
 * least as many entries.
 */
package com.velvono.goods.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.goods.R;

/**
 * Drawer menu rows: the icon icons[i] beside the label titles[i].
 */
public class AdapterDrawerItems extends ArrayAdapter<String> {
    Activity context;
    String[] titles;
    Integer[] icons;

    public AdapterDrawerItems(Activity context, String[] titles, Integer[] icons) {
        // Passing titles to super is what gives ArrayAdapter its item count.
        super(context, R.layout.adapter_drawer_items, titles);
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The row is inflated against parent for its layout params but not attached; the list adds
        // it.
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.adapter_drawer_items, parent, false);
        }
        ((TextView) view.findViewById(R.id.drawer_text)).setText(titles[position]);
        ((ImageView) view.findViewById(R.id.drawer_icon)).setImageResource(icons[position]);
        return view;
    }
}
