/*
 * Shows brand filter rows, each a checkbox with a title and a count, and keeps
 * Globals.manufacturers_val in step with the brands that are checked. Every position has its own
 * view type, so onCreateViewHolder fills the row and wires the checkbox listener, and
 * onBindViewHolder stays empty. All rows share one set of selected ids, and each check or uncheck
 * rebuilds the global string from that set.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.fragments.FragBrand;
import com.velvono.goods.others.Globals;
import com.velvono.goods.string_infi.BrandsFilterInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterBrandsFilter extends RecyclerView.Adapter<AdapterBrandsFilter.ViewHolder> {

    private List<BrandsFilterInfo> contactList;
    public List<BrandsFilterInfo> originalList;
    /**
     * One set is shared by every row, so the global string reflects the whole selection across
     * rows. Checking the same id twice still leaves a single entry.
     */
    Set<String> selectedIds;

    Context context;
    FragBrand abcd;

    public AdapterBrandsFilter(Context ctx, List<BrandsFilterInfo> my_res_list) {
        contactList = my_res_list;
        context = ctx;
        originalList = new ArrayList<BrandsFilterInfo>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cameras_items, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // The set is created lazily with the first holder and reused afterwards, so the selection
        // lasts as long as this adapter instance.
        if (selectedIds == null) {
            selectedIds = new HashSet<>();
        }
        // The position passed in as the view type is also the list index. This is what lets the
        // row be filled here.
        final BrandsFilterInfo brandsFilterInfo = contactList.get(i);
        viewHolder.count.setText(brandsFilterInfo.count);
        viewHolder.checkbox.setText(brandsFilterInfo.title);


        // The listener is attached after the text is set, and the checkbox starts from its layout
        // state, so no callback fires while the row is being built.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("GetBrands", " " + isChecked);
                Log.d("GetBrands", " " + i);

                if (isChecked) {

                    selectedIds.add(brandsFilterInfo.id);
                    // The string is rebuilt from the whole set each time. HashSet gives no order,
                    // so checking ids "7" then "12" may yield "7,12" or "12,7".
                    Globals.manufacturers_val = TextUtils.join(",", selectedIds);

                    Log.i("GetBrands", brandsFilterInfo.id);
                    Log.i("GetBrands", Globals.manufacturers_val);
                } else {
                    // Removing an id that is not in the set changes nothing, and the string is
                    // still rebuilt from what remains.
                    selectedIds.remove(brandsFilterInfo.id);
                    Globals.manufacturers_val = TextUtils.join(",", selectedIds);
                    Log.i("GetBrands", brandsFilterInfo.id);
                    Log.i("GetBrands", Globals.manufacturers_val);
                }

            }
        });

        return viewHolder;
    }

    // Each position gets its own view type, so onCreateViewHolder receives the position and binds there.
    @Override
    public int getItemViewType(int position) {
        return position;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            count = (TextView) itemView.findViewById(R.id.count);
        }
    }
}
