/*
 * Shows the top-level categories as tiles with a title and image, and routes a tap by the tile's
 * position rather than by the category's data. Positions 0 and 1 open SubCategoryActivity for that
 * category, and positions 2 and 4 open ProductActivity with fixed endpoint paths and filter
 * values. Position 3 opens WeddingCarActivity, and a tap at any later position does nothing.
 * Before opening ProductActivity, the tap sets Globals.process_isNew to "false", which
 * AdapterBrandFrag later reads to show the year row and pick the sellable detail endpoint.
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
import com.velvono.goods.activities.ProductActivity;
import com.velvono.goods.activities.SubCategoryActivity;
import com.velvono.goods.activities.WeddingCarActivity;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.CategoryInfo_New;

import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    private List<CategoryInfo_New> contactList;
    Context context;
    int[] imageId;
    String[] result;

    public AdapterCategory(Context ctx, List<CategoryInfo_New> my_res_list) {
        contactList = my_res_list;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_category_items, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final CategoryInfo_New categoryInfoNew = contactList.get(i);
        // The title and image come from the item, but the click routing below ignores the item
        // apart from positions 0 and 1.
        viewHolder.catname.setText(categoryInfoNew.title);
        Globals.LoadImage(categoryInfoNew.images, viewHolder.catimage);
        Log.d("title", " " + categoryInfoNew.title);

        viewHolder.columnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routing depends on list order, using the position captured when this holder was
                // bound. If the list is reordered, a tile opens whatever screen belongs to its new
                // position.
                if (i <= 1) {
                    // Only these two positions pass the category's own id and title onward, under
                    // "catid" and "title".
                    Intent myIntent = new Intent(context, SubCategoryActivity.class);
                    myIntent.putExtra("catid", categoryInfoNew.id);
                    myIntent.putExtra("title", categoryInfoNew.title);
                    context.startActivity(myIntent);
                } else {
                    if (i == 2) {
                        // All five values are fixed strings, and the category's own id and title
                        // are not sent on this path.
                        String api_brand = "products/sellable";
                        String api_postdetail = "products/sellable";
                        String price_linktype = "products/filteroldadsbyprice";
                        String typevalue = "modified-four-wheelers";
                        String catid_val = "jeep";

                        // The flag is set before startActivity, so the product screens and
                        // AdapterBrandFrag see the "false" mode. It stays "false" until other code
                        // assigns it.
                        Globals.process_isNew = "false";

                        Intent myIntent = new Intent(context, ProductActivity.class);
                        myIntent.putExtra("api_brand", api_brand);
                        myIntent.putExtra("typevalue", typevalue);
                        myIntent.putExtra("catid_val", catid_val);
                        myIntent.putExtra("api_postdetail", api_postdetail);
                        myIntent.putExtra("price_linktype", price_linktype);
                        context.startActivity(myIntent);

                    } else if (i == 3) {
                        // Only a fixed title is passed, so this screen receives no id or endpoint
                        // from here.
                        Intent myIntent = new Intent(context, WeddingCarActivity.class);
                        myIntent.putExtra("title", "Modified vehicles");
                        context.startActivity(myIntent);

                    } else {
                        // Position 4 sends the same extras as position 2 except typevalue "cars"
                        // and catid_val "used-cars". Position 5 and above match no branch, so a
                        // tap there is ignored.
                        if (i == 4) {
                            String api_brand = "products/sellable";
                            String api_postdetail = "products/sellable";
                            String price_linktype = "products/filteroldadsbyprice";
                            String typevalue = "cars";
                            String catid_val = "used-cars";

                            Globals.process_isNew = "false";

                            Intent myIntent = new Intent(context, ProductActivity.class);
                            myIntent.putExtra("api_brand", api_brand);
                            myIntent.putExtra("typevalue", typevalue);
                            myIntent.putExtra("catid_val", catid_val);
                            myIntent.putExtra("api_postdetail", api_postdetail);
                            myIntent.putExtra("price_linktype", price_linktype);
                            context.startActivity(myIntent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is logged on every call, and RecyclerView calls this repeatedly during layout.
        Log.d("getItemCount", " " + contactList.size());
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout columnview;
        ImageView catimage;
        TextView catname;

        public ViewHolder(View itemView) {
            super(itemView);
            // The font is read from assets each time a holder is created, and it is applied only
            // to the title text.
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratAlternates-Light.otf");
            catimage = (ImageView) itemView.findViewById(R.id.catimage);
            catname = (TextView) itemView.findViewById(R.id.catname);
            columnview = (LinearLayout) itemView.findViewById(R.id.columnview);
            catname.setTypeface(regular);
        }
    }
}
