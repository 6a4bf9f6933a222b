/*
 * A RecyclerView adapter for the product type grid. The item count comes from the names array, so
 * imageId must be at least as long. Each holder sets the OpenSans Regular font on its name once,
 * when it is created, and binding only swaps the picture and the text.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.goods.R;

/**
 * Product type grid: the picture prgmImages[i] above the name prgmNameList[i].
 */
public class AdapterProductType extends RecyclerView.Adapter<AdapterProductType.ViewHolder> {

    Context context;
    int[] imageId;
    String[] result;

    public AdapterProductType(Context ctx, int[] prgmImages, String[] prgmNameList) {
        imageId = prgmImages;
        result = prgmNameList;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_catfrag_items, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.catimage.setImageResource(imageId[i]);
        viewHolder.catname.setText(result[i]);
    }

    @Override
    public int getItemCount() {
        return result.length;
    }

    /**
     * The holder is an inner class so it can reach the adapter's context to load the font asset.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView catimage;
        TextView catname;

        public ViewHolder(View itemView) {
            super(itemView);
            // The font is read from assets once for each holder created, not on each bind.
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
            catimage = (ImageView) itemView.findViewById(R.id.catimage);
            catname = (TextView) itemView.findViewById(R.id.catname);
            catname.setTypeface(regular);
        }
    }
}
