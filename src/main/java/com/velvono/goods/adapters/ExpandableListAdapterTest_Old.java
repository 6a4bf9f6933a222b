/*
 * Shows used-item categories in the parent's group and child rows, replacing only the title,
 * children and child hooks with reads from CategoryInfo_Old and SubCatInfo_Old.
 */
package com.velvono.goods.adapters;

import android.content.Context;

import com.velvono.goods.string_infi.CategoryInfo_Old;
import com.velvono.goods.string_infi.SubCatInfo_Old;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-category groups of the used list, each with its children, in the rows of
 * ExpandableListAdapterTest.
 */
public class ExpandableListAdapterTest_Old extends ExpandableListAdapterTest {

    public ExpandableListAdapterTest_Old(Context context, ArrayList<CategoryInfo_Old> list) {
        // The parent constructor accepts only the new-list type, so null is passed up and the used
        // list is assigned right after.
        super(context, null);
        this.list = list;
    }

    @Override
    String groupTitle(int groupPosition) {
        // Used-category groups keep their title in title_old.
        return ((CategoryInfo_Old) list.get(groupPosition)).title_old;
    }

    @Override
    List<?> children(int groupPosition) {
        return ((CategoryInfo_Old) list.get(groupPosition)).getAlChilds();
    }

    @Override
    String[] child(int groupPosition, int childPosition) {
        SubCatInfo_Old child = (SubCatInfo_Old) getChild(groupPosition, childPosition);
        return new String[]{child.title, child.slug};
    }
}
