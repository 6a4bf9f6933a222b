/*
 * Shows BrandInfo items in the same card layout as AdapterBrandFrag, but always fills the year. It
 * also sends each item's own detail endpoint instead of choosing one from a global flag.
 * onCreateViewHolder creates the holders and onBindViewHolder fills them from the list position. A
 * tap on the card starts PostDetailActivity_Old with the item's id and endpoint.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.activities.PostDetailActivity_Old;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandInfo;

import java.util.List;

public class AdapterBrandFrag_Old extends RecyclerView.Adapter<AdapterBrandFrag_Old.ViewHolder> {

    /**
     * The list is used as given. It is read by position on each bind and its size is the item
     * count.
     */
    private List<BrandInfo> contactList;
    Context context;

    public AdapterBrandFrag_Old(Context ctx, List<BrandInfo> my_res_list) {
        contactList = my_res_list;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_brandfrag_items, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final BrandInfo brandInfo = contactList.get(i);

        Log.d("brandInfo", " " + brandInfo.address);

        // Nothing here changes the year row's visibility, so it stays as the layout defines it and
        // the year text is always filled.
        viewHolder.catname.setText(brandInfo.title);
        viewHolder.ratename_val.setText(brandInfo.price);
        viewHolder.modelname_val.setText(brandInfo.model);
        viewHolder.yearname_val.setText(brandInfo.manufacturing_year);

        Globals.LoadImage(brandInfo.img_url, viewHolder.catimage);

        viewHolder.fullview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, PostDetailActivity_Old.class);
                // The key here is "getid", which differs from the "getiddd" key the newer adapter
                // sends to PostDetailActivity.
                myIntent.putExtra("getid", brandInfo.id);
                // The endpoint comes from the item itself, so each row can point its detail screen
                // at a different path.
                myIntent.putExtra("api_postdetail", brandInfo.api_postdetail);
                context.startActivity(myIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fullview;
        ImageView catimage;
        TextView catname, ratename, modelname, yearname, modelname_val, yearname_val, ratename_val;


        public ViewHolder(View itemView) {
            super(itemView);
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            fullview = (LinearLayout) itemView.findViewById(R.id.fullview);
            catimage = (ImageView) itemView.findViewById(R.id.catimage);
            catname = (TextView) itemView.findViewById(R.id.catname);
            ratename = (TextView) itemView.findViewById(R.id.ratename);
            modelname = (TextView) itemView.findViewById(R.id.modelname);
            yearname = (TextView) itemView.findViewById(R.id.yearname);
            modelname_val = (TextView) itemView.findViewById(R.id.modelname_val);
            yearname_val = (TextView) itemView.findViewById(R.id.yearname_val);
            ratename_val = (TextView) itemView.findViewById(R.id.ratename_val);
        }
    }
}
