package com.velvono.goods.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.string_infi.CategoryInfo_Old;
import com.velvono.goods.string_infi.SubCatInfo_Old;

import java.util.ArrayList;

/**
 * Sub-category groups of the used list, each with its children. A child row carries its slug in
 * lblListItemSlug, which SubCategoryActivity hands on as catid_val.
 */
public class ExpandableListAdapterTest_Old extends BaseExpandableListAdapter {
    Context context;
    ArrayList<CategoryInfo_Old> list;

    public ExpandableListAdapterTest_Old(Context context, ArrayList<CategoryInfo_Old> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getAlChilds().size();
    }

    @Override
    public CategoryInfo_Old getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public SubCatInfo_Old getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getAlChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(getGroup(groupPosition).title_old);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        SubCatInfo_Old child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText(child.title);
        ((TextView) convertView.findViewById(R.id.lblListItemSlug)).setText(child.slug);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
