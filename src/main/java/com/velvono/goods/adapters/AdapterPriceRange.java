/*
 * Shows PriceRangeInfo rows in a RecyclerView, one card per row, using the shared brand item
 * layout. onCreateViewHolder inflates a card, and the ViewHolder looks up its views once.
 * onBindViewHolder fills those views from contactList and sets a click listener that starts
 * PostDetailActivity. The isNew string decides both what the card shows and which endpoint the
 * detail screen is given. The constructor keeps the caller's list as is, so the caller must notify
 * this adapter after changing it.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.velvono.goods.string_infi.PriceRangeInfo;

import java.util.List;

/**
 * Binds PriceRangeInfo rows into the shared brand item layout, and a tap opens
 * PostDetailActivity for that row.
 */
public class AdapterPriceRange extends RecyclerView.Adapter<AdapterPriceRange.ViewHolder>{
    /**
     * Used to build and start the detail Intent on a click, instead of the context of the view
     * that was tapped.
     */
    Context context;
    /**
     * Rows in display order. The position in onBindViewHolder indexes into it directly, and
     * getItemCount returns its size.
     */
    private List<PriceRangeInfo> contactList;
    public AdapterPriceRange(Context ctx, List<PriceRangeInfo> my_res_list) {
        this.contactList = my_res_list;
        context=ctx;
    }
    @Override
    public AdapterPriceRange.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so the layout params of the item root take effect.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_brandfrag_items, parent, false);

        AdapterPriceRange.ViewHolder viewHolder = new AdapterPriceRange.ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final AdapterPriceRange.ViewHolder holder, int position) {
        // isNew must not be null, since both branches call equals on it. A value other than "true"
        // or "false" sets no text, so a reused holder keeps whatever it showed before.
        final PriceRangeInfo priceRangeInfo = contactList.get(position);
        Log.d("isNew"," "+priceRangeInfo.isNew);
if(priceRangeInfo.isNew.equals("false")){
    holder.catname.setText(priceRangeInfo.title);
    holder.ratename_val.setText(priceRangeInfo.price);
    holder.modelname_val.setText(priceRangeInfo.model);
    holder.yearname_val.setText(priceRangeInfo.manufacturing_year);
    // a holder that showed a new item had them hidden
    holder.yearname_val.setVisibility(View.VISIBLE);
    holder.yearname.setVisibility(View.VISIBLE);
}
        // New items carry no manufacturing year, so the year label and its value are both hidden
        // rather than left blank.
        if(priceRangeInfo.isNew.equals("true")){
            holder.catname.setText(priceRangeInfo.title);
            holder.ratename_val.setText(priceRangeInfo.price);
            holder.modelname_val.setText(priceRangeInfo.model);

            holder.yearname_val.setVisibility(View.GONE);
            holder.yearname.setVisibility(View.GONE);
        }

        Globals.LoadImage(priceRangeInfo.img_url, holder.catimage);
        holder.fullview.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Intent go = new Intent(context, PostDetailActivity.class);
                                                   // The keys "getiddd" and "api_postdetail" are the
                                                   // ones the detail screen reads; isNew picks the
                                                   // endpoint.
                                                   go.putExtra("getiddd", priceRangeInfo.id);
                                                   // Any isNew value other than "true", including
                                                   // "false", sends API.api_sellable.
                                                   go.putExtra("api_postdetail", priceRangeInfo.isNew.equals("true") ? API.api_product : API.api_sellable);
                                                   context.startActivity(go);
                                               }
                                           }

        );

    }
    @Override
    public int getItemCount() {
        Log.d("abs"," "+contactList.size());
        return contactList.size();
    }

    /**
     * Caches the views of one card so that each bind needs no lookups. The label views ratename,
     * modelname and yearname are found here, but only yearname is changed when binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fullview;
        ImageView catimage;
        TextView catname,ratename, modelname, yearname, ratename_val, modelname_val, yearname_val;
        public ViewHolder(View v) {
            super(v);
            fullview = (LinearLayout) itemView.findViewById(R.id.fullview);
            catimage = (ImageView) itemView.findViewById(R.id.catimage);
            catname = (TextView) itemView.findViewById(R.id.catname);
            ratename = (TextView) itemView.findViewById(R.id.ratename);
            modelname = (TextView) itemView.findViewById(R.id.modelname);
            yearname = (TextView) itemView.findViewById(R.id.yearname);
            ratename_val = (TextView) itemView.findViewById(R.id.ratename_val);
            modelname_val = (TextView) itemView.findViewById(R.id.modelname_val);
            yearname_val = (TextView) itemView.findViewById(R.id.yearname_val);
        }
    }
}
