/*
 * Shows the user's own listings as cards and opens MyListingPostDetail with that listing's fields
 * when one is tapped. onCreateViewHolder inflates the card, and the ViewHolder looks up its views
 * and applies one font to every text. onBindViewHolder then fills them from the list position. The
 * detail screen gets title, price, description, manufacturer, model and images as intent extras,
 * while imagesss is handed over through Globals.imagesarray.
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
import com.velvono.goods.activities.MyListingPostDetail;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.MyListingInfo;

import java.util.List;

public class AdapterMyListing extends RecyclerView.Adapter<AdapterMyListing.ViewHolder> {

    /**
     * The list is used as given. It is read by position on each bind and its size is the item
     * count.
     */
    private List<MyListingInfo> contactList;
    Context context;

    public AdapterMyListing(Context ctx, List<MyListingInfo> my_res_list) {
        contactList = my_res_list;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_mylisting_items, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final MyListingInfo myListingInfo = contactList.get(i);
        viewHolder.itemname.setText(myListingInfo.title);
        viewHolder.itemdate.setText(myListingInfo.correcttime);
        // A space is prepended, so price "5000" shows as " 5000". A null price shows as " null"
        // because string concatenation turns null into that text.
        viewHolder.itemprice_val.setText(" " + myListingInfo.price_demanded);
        viewHolder.modelval.setText(myListingInfo.model);

        // Only the images field feeds the thumbnail, while imagesss is used only when the card is
        // tapped.
        Globals.LoadImage(myListingInfo.images, viewHolder.catimage);

        Log.d("imagesarray", " " + myListingInfo.description);
        Log.d("imagesarray", " " + myListingInfo.manufacturer);
        Log.d("imagesarray", " " + myListingInfo.price_demanded);
        Log.d("imagesarray", " " + myListingInfo.model);

        viewHolder.fullview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are copied from the item captured at bind time, so the detail screen gets
                // the values this card was showing.
                Intent myIntent = new Intent(context, MyListingPostDetail.class);
                myIntent.putExtra("title", myListingInfo.title);
                myIntent.putExtra("price_demanded", myListingInfo.price_demanded);
                myIntent.putExtra("description", myListingInfo.description);
                myIntent.putExtra("manufacturer", myListingInfo.manufacturer);
                myIntent.putExtra("model", myListingInfo.model);
                myIntent.putExtra("images", myListingInfo.images);
                context.startActivity(myIntent);
                // The global is set just after startActivity, and Android only queues the launch,
                // so it is assigned before the detail screen starts on this main thread. Each tap
                // overwrites it with the tapped listing's value.
                Globals.imagesarray = myListingInfo.imagesss;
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
        TextView itemname, itemdate, itemtime, itemprice, itemprice_val, model, modelval;

        public ViewHolder(View itemView) {
            super(itemView);
            // One font is loaded per holder and applied to all seven texts, the labels included.
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            fullview = (LinearLayout) itemView.findViewById(R.id.fullview);
            catimage = (ImageView) itemView.findViewById(R.id.catimage);
            itemname = (TextView) itemView.findViewById(R.id.itemname);
            itemdate = (TextView) itemView.findViewById(R.id.itemdate);
            itemtime = (TextView) itemView.findViewById(R.id.itemtime);
            itemprice = (TextView) itemView.findViewById(R.id.itemprice);
            itemprice_val = (TextView) itemView.findViewById(R.id.itemprice_val);
            model = (TextView) itemView.findViewById(R.id.model);
            modelval = (TextView) itemView.findViewById(R.id.modelval);

            itemname.setTypeface(regular);
            itemdate.setTypeface(regular);
            itemtime.setTypeface(regular);
            itemprice.setTypeface(regular);
            itemprice_val.setTypeface(regular);
            model.setTypeface(regular);
            modelval.setTypeface(regular);
        }
    }
}
