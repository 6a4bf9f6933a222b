/*
 * Tests the product list of a child category: paging on scroll, the brand facet list, the price
 * range bar and brand ticks applied with Apply, the no-data state, and loading after refused
 * pages. tractors walks from the agriculture subcategories to one child's list. drag sends down,
 * move and up touches across a bar at half its height. rows reads the maker and price from each
 * visible row so the filter results can be checked line by line.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velvono.goods.activities.ProductActivity;
import com.velvono.goods.activities.SubCategoryActivity;

import java.util.List;

import org.junit.Test;

/**
 * A child category's items, 10 a page, with brand facets and the price and brand filter,
 * whose later pages stay filtered.
 */
public class ProductListTest extends JobTestBase {

    /** New tractors, child 0 the mini ones (12 items, of two makers), 1 the heavy ones (3, of three). */
    static ProductActivity tractors(JobTestBase test, int child) throws Exception {
        // Group 0 of the expandable list, with child choosing between the mini and heavy tractors.
        SubCategoryActivity sub = SubCategoryTest.agriculture(test);
        SubCategoryTest.tapChild(sub.findViewById(R.id.lvExp), 0, child);
        return test.next(ProductActivity.class);
    }

    static void drag(View bar, float from, float to) {
        // Times of 0, 10 and 20 ms at the same y make one horizontal drag from from to to.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f, 0));
    }

    /** The rows on screen as "maker price", one per line. */
    static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each line is the maker, one space, then the price; the asserts below parse the price
            // after the maker's name.
            out.append(((TextView) row.findViewById(R.id.catname)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.ratename_val)).getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void pagesOnScrollAndFiltersByBrandAndPrice() throws Exception {
        ProductActivity list = tractors(this, 0);
        RecyclerView products = list.findViewById(R.id.recyclerview), brands = list.findViewById(R.id.recyclerviewbrand);
        // The 12 items give a first page of 10, and the two makers give two facets.
        waitFor("first page and facets", () -> count(products) == 10 && count(brands) == 2);
        products.scrollBy(0, 100000);
        // Scrolling to the end loads the remaining 2, for 12 in all.
        waitFor("second page", () -> count(products) == 12);

        click(list.findViewById(R.id.pricelayer));
        frame();
        CrystalRangeSeekbar bar = list.findViewById(R.id.pricerange_Seekbar);
        // the maximum moved down until it falls amid the makers' prices (300000 to 685000)
        long max = 0;
        // Each pass drags the max thumb from the right edge to x, one pixel further right each
        // time. The loop stops at the first max label of at least 450000, and that value is kept
        // as the bound.
        for (float x = 0; max < 450000; x += 1) {
            drag(bar, bar.getWidth() - 1, x);
            // The label is "Rs. " followed by the number, so "Rs. 450000" parses to 450000.
            max = Long.parseLong(text(list, R.id.maxrate).replace("Rs. ", ""));
        }
        click(list.findViewById(R.id.brandlayer));
        frame();
        // This ticks the first brand facet; the rows checked below all start with Acme Tractors,
        // so it is that maker.
        tapRow(brands, 0, R.id.checkbox);
        click(list.findViewById(R.id.applybtn));
        // At least one row but fewer than 12 means the filter cut the list.
        waitFor("filtered items", () -> count(products) > 0 && count(products) < 12);
        frame();
        String shown = rows(products);
        for (String row : shown.split("\n")) {
            // "Acme Tractors " is 14 characters long, so substring(14) is the price.
            assertTrue(shown, row.startsWith("Acme Tractors ") && Long.parseLong(row.substring(14)) <= max);
        }

        click(list.findViewById(R.id.pricelayer));
        // This drags the thumb at the left end across to the right end. No item then fits the
        // range, so the list is hidden and the no-data text shows.
        drag(bar, 1, bar.getWidth() - 1);
        click(list.findViewById(R.id.applybtn));
        waitFor("no data", () -> list.findViewById(R.id.nodatatext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, products.getVisibility());

        // another list: the brand ticked above is not sent, and the bar's ends are the bounds sent
        ProductActivity heavy = tractors(this, 1);
        RecyclerView all = heavy.findViewById(R.id.recyclerview);
        waitFor("three makers' items", () -> count(all) == 3);
        click(heavy.findViewById(R.id.pricelayer));
        frame();
        // Dragging from x=1 back to 0 leaves both thumbs at the bar's ends, whose labels are the
        // bounds 5000 and 1000000.
        drag(heavy.findViewById(R.id.pricerange_Seekbar), 1, 0);
        assertEquals("Rs. 5000 Rs. 1000000", text(heavy, R.id.minrate) + " " + text(heavy, R.id.maxrate));
        click(heavy.findViewById(R.id.applybtn));
        waitFor("filtered items", () -> count(all) > 0);
        frame();
        // Two of the three items are left after Apply, in this order.
        assertEquals("Acme Tractors 850000\nField King 920000\n", rows(all));
    }

    @Test
    public void applyAfterRefusedPagesLoadsAndPagesTheFilter() throws Exception {
        SubCategoryActivity sub = SubCategoryTest.agriculture(this);
        SubCategoryTest.tapChild(sub.findViewById(R.id.lvExp), 0, 0);
        ProductActivity[] refused = {null};
        // The list is opened inside answering for products/products with 401 and 2. The screen is
        // taken out through the array because a lambda cannot assign a local variable.
        answering("products/products", 401, 2, () -> refused[0] = next(ProductActivity.class));
        ProductActivity list = refused[0];
        RecyclerView products = list.findViewById(R.id.recyclerview);
        click(list.findViewById(R.id.applybtn));
        waitFor("the filtered page", () -> count(products) == 10);
        // queries collects the requests to the filter endpoint made while the block runs; exactly
        // one shows the scroll fetched the next filtered page once.
        List<String> pages = queries("products/filterproductbyprice", () -> {
            products.scrollBy(0, 100000);
            waitFor("the next filtered page", () -> count(products) == 12);
        });
        assertEquals(1, pages.size());
    }

    @Test
    public void usedAdsPageOnlyAfterAFullPage() throws Exception {
        home(4);
        ProductActivity list = next(ProductActivity.class);
        RecyclerView products = list.findViewById(R.id.recyclerview);
        waitFor("first page", () -> count(products) == 10);
        frame();
        TextView year = products.getChildAt(0).findViewById(R.id.yearname_val);
        // Used-ad rows show a year: the field is visible and four characters long.
        assertTrue(year.isShown() && year.getText().length() == 4);
        products.scrollBy(0, 100000);
        // A full first page of 10 makes the end ask for more, which brings one more item.
        waitFor("second page", () -> count(products) == 11);
        products.scrollBy(0, 100000);
        frame();
        products.scrollBy(0, 100000);
        // After a page of 1, the end must not ask again: the count is still 11 after more scrolls
        // and 20 frames.
        for (int i = 0; i < 20; i++) {
            frame();
        }
        assertEquals(11, count(products));

        // Apply empties the longer list: the filtered list's end still asks for its second page
        click(list.findViewById(R.id.pricelayer));
        // Apply with the price panel untouched lists from the filter's first page again.
        click(list.findViewById(R.id.applybtn));
        waitFor("the filter's first page", () -> count(products) == 10);
        products.scrollBy(0, 100000);
        waitFor("the filter's second page", () -> count(products) == 11);
    }
}
