/*
 * Shows BrandInfo rows as cards in a RecyclerView, using the same brand item layout as the
 * price-range list. Each bind fills the title, price, model and year, then loads the image. A tap
 * starts WeddingCarDtailActivity with the row's id and its own api_postdetail. The constructor
 * keeps the caller's list as is, so changes to it need a notify call on this adapter.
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
import com.velvono.goods.activities.WeddingCarDtailActivity;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandInfo;

import java.util.List;

public class AdapterWdding extends RecyclerView.Adapter<AdapterWdding.ViewHolder> {
    /**
     * Read by both the click listener and the ViewHolder constructor, which is why the holder is
     * an inner class rather than a static one.
     */
    Context context;
    /**
     * Row order is display order, and getItemCount is its size.
     */
    private List<BrandInfo> contactList;

    public AdapterWdding(Context ctx, List<BrandInfo> my_res_list) {
        this.contactList = my_res_list;
        context=ctx;
    }

    @Override
    public AdapterWdding.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_brandfrag_items, parent, false);

        AdapterWdding.ViewHolder viewHolder = new AdapterWdding.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final AdapterWdding.ViewHolder holder, int position) {
        final BrandInfo brandInfo = contactList.get(position);
        // Only the address is logged. It is not shown on the card.
        Log.d("brandInfo",""+" "+brandInfo.address);
        holder.catname.setText(brandInfo.title);
        holder.ratename_val.setText(brandInfo.price);
        holder.modelname_val.setText(brandInfo.model);
        // The year row is always filled, and its visibility is never set here, so it keeps
        // whatever the layout declares.
        holder.yearname_val.setText(brandInfo.manufacturing_year);

        Globals.LoadImage(brandInfo.img_url, holder.catimage);

        holder.fullview.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Intent go = new Intent(context, WeddingCarDtailActivity.class);
                                                   // The id is sent under "getid". The endpoint is
                                                   // taken from the row rather than chosen here, so
                                                   // whoever builds the BrandInfo list decides which
                                                   // detail endpoint is used.
                                                   go.putExtra("getid", brandInfo.id);
                                                   go.putExtra("api_postdetail", brandInfo.api_postdetail);
                                                   context.startActivity(go);
                                               }
                                           }

        );
    }
    @Override
    public int getItemCount() {
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fullview;
        ImageView catimage;
        TextView catname,ratename, modelname, yearname, ratename_val, modelname_val, yearname_val;
        public ViewHolder(View v) {
            super(v);
            Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            fullview = (LinearLayout) v.findViewById(R.id.fullview);
            catimage = (ImageView) v.findViewById(R.id.catimage);
            catname = (TextView) v.findViewById(R.id.catname);
            ratename = (TextView) v.findViewById(R.id.ratename);
            modelname = (TextView) v.findViewById(R.id.modelname);
            yearname = (TextView) v.findViewById(R.id.yearname);
            ratename_val = (TextView) v.findViewById(R.id.ratename_val);
            modelname_val = (TextView) v.findViewById(R.id.modelname_val);
            yearname_val = (TextView) v.findViewById(R.id.yearname_val);
        }
    }
}
