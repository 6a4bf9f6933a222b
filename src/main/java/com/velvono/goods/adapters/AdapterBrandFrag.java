/*
 * Shows a list of BrandInfo items as cards and opens a detail screen when a card is tapped.
 * onCreateViewHolder inflates the card layout, the ViewHolder looks up its views, and
 * onBindViewHolder fills them from the item at that position. The shared string
 * Globals.process_isNew decides two things: whether the year row is shown, and which endpoint the
 * detail screen is told to load. AdapterCategory sets this flag to "false" before opening
 * ProductActivity.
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
import com.velvono.goods.activities.PostDetailActivity;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandInfo;

import java.util.List;

public class AdapterBrandFrag extends RecyclerView.Adapter<AdapterBrandFrag.ViewHolder> {

    /**
     * The list is kept as given, with no copy. Each bind reads it by position and its size is the
     * item count, so changes show only after the owner notifies the adapter.
     */
    private List<BrandInfo> contactList;
    Context context;

    public AdapterBrandFrag(Context ctx, List<BrandInfo> my_res_list) {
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

        Log.d("brandInfo", " " + brandInfo.isNew);

        // The flag is compared as text, so only the exact strings "false" and "true" pick a
        // branch. Any other value leaves the holder's texts and year visibility as they were from
        // its last bind.
        if (Globals.process_isNew.equals("false")) {
            viewHolder.catname.setText(brandInfo.title);
            viewHolder.ratename_val.setText(brandInfo.price);
            viewHolder.modelname_val.setText(brandInfo.model);
            viewHolder.yearname_val.setText(brandInfo.manufacturing_year);
            // This is needed because a recycled holder may still carry GONE from an earlier bind
            // that took the "true" branch.
            viewHolder.yearname_val.setVisibility(View.VISIBLE);
            viewHolder.yearname.setVisibility(View.VISIBLE);
        }

        if (Globals.process_isNew.equals("true")) {
            viewHolder.catname.setText(brandInfo.title);
            viewHolder.ratename_val.setText(brandInfo.price);
            viewHolder.modelname_val.setText(brandInfo.model);
            // Year label and value are hidden only in the "true" case; the "false" case shows
            // them again.
            viewHolder.yearname_val.setVisibility(View.GONE);
            viewHolder.yearname.setVisibility(View.GONE);
        }

        // The image is loaded for every item, whichever branch ran above.
        Globals.LoadImage(brandInfo.img_url, viewHolder.catimage);

        viewHolder.fullview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped item's id travels under the key "getiddd", so the detail activity can
                // only find it by that exact key.
                Intent myIntent = new Intent(context, PostDetailActivity.class);
                myIntent.putExtra("getiddd", brandInfo.id);

                // The flag is read again at tap time rather than at bind time, so a change made
                // after binding takes effect. "true" gives API.api_product and anything else gives
                // API.api_sellable.
                if (Globals.process_isNew.equals("true")) {
                    myIntent.putExtra("api_postdetail", API.api_product);
                } else {
                    myIntent.putExtra("api_postdetail", API.api_sellable);
                }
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
