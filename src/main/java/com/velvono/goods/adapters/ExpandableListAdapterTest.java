/*
 * An expandable list adapter over CategoryInfo_New groups and their children. The list is held
 * untyped and read only through groupTitle, children and child, so ExpandableListAdapterTest_Old
 * can override those three hooks and reuse all counting and view code. Group and child IDs are
 * plain positions, declared as not stable. Row views are recycled whenever one is passed in.
 */
package com.velvono.goods.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.string_infi.CategoryInfo_New;
import com.velvono.goods.string_infi.SubCatInfo_New;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-category groups of the new list, each with its children. A child row carries its slug in
 * lblListItemSlug, which SubCategoryActivity hands on as catid_val.
 */
public class ExpandableListAdapterTest extends BaseExpandableListAdapter {
    Context context;
    /**
     * Holds the categories of either adapter; each hook casts elements to its own type.
     */
    List<?> list;

    public ExpandableListAdapterTest(Context context, ArrayList<CategoryInfo_New> list) {
        this.context = context;
        this.list = list;
    }

    String groupTitle(int groupPosition) {
        return ((CategoryInfo_New) list.get(groupPosition)).title;
    }

    /**
     * Children are read on each call, so counts follow the category's current child list.
     */
    List<?> children(int groupPosition) {
        return ((CategoryInfo_New) list.get(groupPosition)).getAlChilds();
    }

    /** The child's title and slug. */
    String[] child(int groupPosition, int childPosition) {
        SubCatInfo_New child = (SubCatInfo_New) getChild(groupPosition, childPosition);
        // Index 0 holds the title and index 1 the slug; getChildView depends on this order.
        return new String[]{child.title, child.slug};
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as IDs, and with hasStableIds false the list does not assume an ID stays
        // with the same item after the data changes.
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
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(groupTitle(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        // The slug goes into its own TextView in the row, so a click handler can read it back from
        // the child view.
        String[] child = child(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText(child[0]);
        ((TextView) convertView.findViewById(R.id.lblListItemSlug)).setText(child[1]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's child click listener.
        return true;
    }
}
