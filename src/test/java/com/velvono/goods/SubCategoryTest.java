/*
 * Robolectric tests of SubCategoryActivity reached from home index 0. The agriculture helper waits
 * until both expandable lists have adapters. children reads every group and child row through the
 * adapter into one string. tapChild clicks a child row the way the list's own click handling
 * expects. The main test compares both lists and then checks the extras that a child tap hands to
 * ProductActivity from each list.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvono.goods.activities.ProductActivity;
import com.velvono.goods.activities.SubCategoryActivity;

import org.junit.Test;

/**
 * A category's groups in a new and a used list; a child opens its product list; a refusal
 * closes the spinners.
 */
public class SubCategoryTest extends JobTestBase {

    /** Agriculture's groups, each list keeping the children flagged for it. */
    static SubCategoryActivity agriculture(JobTestBase test) throws Exception {
        test.home(0);
        SubCategoryActivity sub = test.next(SubCategoryActivity.class);
        ExpandableListView fresh = sub.findViewById(R.id.lvExp), used = sub.findViewById(R.id.lvExp_OLD);
        // The adapters appear asynchronously, so this waits until both lists have one before
        // anything reads them.
        waitFor("both lists", () -> fresh.getExpandableListAdapter() != null && used.getExpandableListAdapter() != null);
        return sub;
    }

    /**
     * Builds "Group: child=slug child=slug;" for each group. Rows come straight from the adapter
     * with a null convertView, so collapsed groups are read too and each row is freshly built.
     */
    static String children(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            out.append(((TextView) adapter.getGroupView(g, false, null, list).findViewById(R.id.lblListHeader)).getText()).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                out.append(' ').append(((TextView) row.findViewById(R.id.lblListItem)).getText())
                        .append('=').append(((TextView) row.findViewById(R.id.lblListItemSlug)).getText());
            }
            out.append(';');
        }
        return out.toString();
    }

    /** Taps child c of group g, as a finger on the expanded row would. */
    static void tapChild(ExpandableListView list, int g, int c) {
        list.expandGroup(g);
        // performItemClick wants a flat position, which counts group headers and the children of
        // expanded groups above the row. Expanding the group first puts this child into that
        // count.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        list.performItemClick(list.getExpandableListAdapter().getChildView(g, c, false, null, list), position, c);
    }

    @Test
    public void listsKeepFlaggedChildrenAndHandOnTheSlugs() throws Exception {
        SubCategoryActivity sub = agriculture(this);
        ExpandableListView fresh = sub.findViewById(R.id.lvExp), used = sub.findViewById(R.id.lvExp_OLD);
        // The fresh list keeps only children flagged as new, so Combine harvesters is missing
        // there. The used list in turn drops Heavy tractors.
        assertEquals("Tractors: Mini tractors=mini-tractors Heavy tractors=heavy-tractors;Harvesters: Threshers=threshers;", children(fresh));
        assertEquals("Tractors: Mini tractors=mini-tractors;Harvesters: Combine harvesters=combine-harvesters Threshers=threshers;", children(used));

        // In the fresh list, group 1, child 0 is Threshers. Its slug goes out as catid_val and its
        // group's slug as typevalue.
        tapChild(fresh, 1, 0);
        Intent products = nextIntent();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("harvesters", products.getStringExtra("typevalue"));
        assertEquals("threshers", products.getStringExtra("catid_val"));
        assertEquals("products/products", products.getStringExtra("api_brand"));

        // The old button shows the used list. Its children open ProductActivity against
        // products/sellable instead of products/products.
        click(sub.findViewById(R.id.oldbtn));
        assertEquals(View.VISIBLE, used.getVisibility());
        tapChild(used, 1, 0);
        products = nextIntent();
        assertEquals("combine-harvesters", products.getStringExtra("catid_val"));
        assertEquals("products/sellable", products.getStringExtra("api_brand"));
    }

    @Test
    public void refusedListsCloseTheirSpinners() throws Exception {
        home(0);
        answering("", 401, 2, () -> next(SubCategoryActivity.class));
    }
}
