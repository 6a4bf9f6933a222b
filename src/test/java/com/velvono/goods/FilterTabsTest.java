package com.velvono.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvono.goods.activities.CatActivityFragments;
import com.velvono.goods.activities.PostDetailActivity;
import com.velvono.goods.activities.SubCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The older form of the product list, CatActivityFragments, opened with the extras a
 * sub-category hands on: each tab takes the other's place, the brand tab gets its link and keeps
 * its brands, a row of the price tab opens the post, and a refused call closes its spinner.
 */
public class FilterTabsTest extends JobTestBase {

    ActivityController<CatActivityFragments> tabs() throws Exception {
        SubCategoryActivity sub = SubCategoryTest.agriculture(this);
        SubCategoryTest.tapChild(sub.findViewById(R.id.lvExp), 0, 0);
        Intent extras = nextIntent();
        return Robolectric.buildActivity(CatActivityFragments.class, extras.setClass(app, CatActivityFragments.class)).setup();
    }

    /** A view of the tab shown. */
    static <T extends View> T shown(CatActivityFragments tabs, int id) {
        return tabs.getFragmentManager().findFragmentById(R.id.fragment_place).getView().findViewById(id);
    }

    static int fragments(CatActivityFragments tabs) {
        return ((ViewGroup) tabs.findViewById(R.id.fragment_place)).getChildCount();
    }

    @Test
    public void eachTabTakesTheOthersPlaceAndPriceRowOpensThePost() throws Exception {
        ActivityController<CatActivityFragments> controller = tabs();
        CatActivityFragments tabs = controller.get();
        RecyclerView brandItems = shown(tabs, R.id.recyclerview);
        waitFor("the brand tab's items", () -> count(brandItems) == 10);

        click(tabs.findViewById(R.id.pricelayer));
        assertEquals(1, fragments(tabs));
        RecyclerView priceItems = shown(tabs, R.id.recyclerview);
        waitFor("the price tab's items", () -> count(priceItems) > 0);
        tapRow(priceItems, 0, R.id.fullview);
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitFor("the post", () -> text(detail, R.id.name).length() > 0);
        assertEquals("Acme Tractors", text(detail, R.id.name));

        click(tabs.findViewById(R.id.brandlayer));
        assertEquals(1, fragments(tabs));
        // as after a rotation: the screen comes back from its saved state
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        CatActivityFragments restored = Robolectric.buildActivity(CatActivityFragments.class, tabs.getIntent()).setup(state).get();
        frame();
        assertEquals(1, fragments(restored));
    }

    @Test
    public void brandTabKeepsItsBrandsAndRefusedCallsCloseTheSpinner() throws Exception {
        CatActivityFragments[] refused = {null};
        answering("products/products", 401, 1, () -> refused[0] = tabs().get());
        answering("products/filterproductbyprice", 401, 1, () -> click(refused[0].findViewById(R.id.pricelayer)));

        CatActivityFragments tabs = tabs().get();
        RecyclerView items = shown(tabs, R.id.recyclerview), brands = shown(tabs, R.id.recyclerviewbrand);
        waitFor("first page and brands", () -> count(items) == 10 && count(brands) == 2);
        items.scrollBy(0, 100000);
        waitFor("second page", () -> count(items) == 12);
        // a short page ends the paging, with the brands left as they are
        items.scrollBy(0, 100000);
        for (int i = 0; i < 10; i++) {
            frame();
        }
        assertEquals(2, count(brands));
        click(shown(tabs, R.id.applybtn));
        waitFor("the filtered page", () -> count(items) == 10);
        assertEquals(2, count(brands));
    }
}
