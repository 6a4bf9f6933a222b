/*
 * Shows a fixed set of ten tiles, each of which opens PostDetailActivity when tapped. Binding
 * attaches only the tap handler and sets no title or image from data, so each tile shows what the
 * inflated layout defines. The constructor stores the given image and name arrays and the context,
 * which is used for the font and the launch.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.activities.PostDetailActivity;
import com.velvono.goods.string_infi.CategoryFragInfo;

import java.util.List;

public class AdapterCategoryFrag extends RecyclerView.Adapter<AdapterCategoryFrag.ViewHolder> {

    private List<CategoryFragInfo> contactList;
    Context context;
    int[] imageId;
    String[] result;

    public AdapterCategoryFrag(Context ctx, int[] prgmImages, String[] prgmNameList) {
        imageId = prgmImages;
        result = prgmNameList;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_catfrag_items, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The intent carries no extras, so the detail screen receives no item id or endpoint from
        // this tile.
        viewHolder.fullview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, PostDetailActivity.class);
                context.startActivity(myIntent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten and does not read the constructor's arrays, so ten tiles
        // appear whatever their length.
        return 10;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fullview;
        ImageView catimage;
        TextView catname;

        public ViewHolder(View itemView) {
            super(itemView);

            // The font is loaded per holder and applied to the title text only.
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
            fullview = (LinearLayout) itemView.findViewById(R.id.fullview);
            catimage = (ImageView) itemView.findViewById(R.id.catimage);
            catname = (TextView) itemView.findViewById(R.id.catname);
            catname.setTypeface(regular);

        }
    }
}
