package com.velvono.goods;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velvono.goods.activities.CatActivityFragments;
import com.velvono.goods.activities.PostDetailActivity;
import com.velvono.goods.activities.SubCategoryActivity;

import org.junit.Test;

/**
 * The older form of the product list, CatActivityFragments, opened with the extras a
 * sub-category hands on: its brand tab gets its link, and a row of its price tab opens the post.
 */
public class FilterTabsTest extends JobTestBase {

    @Test
    public void brandTabLoadsAndPriceRowOpensThePost() throws Exception {
        SubCategoryActivity sub = SubCategoryTest.agriculture(this);
        SubCategoryTest.tapChild(sub.findViewById(R.id.lvExp), 0, 0);
        Intent extras = nextIntent();
        CatActivityFragments tabs = start(CatActivityFragments.class, extras.setClass(app, CatActivityFragments.class));
        Fragment brand = tabs.getFragmentManager().findFragmentById(R.id.fragment_place);
        RecyclerView brandItems = brand.getView().findViewById(R.id.recyclerview);
        waitFor("the brand tab's items", () -> count(brandItems) == 10);

        click(tabs.findViewById(R.id.pricelayer));
        Fragment price = tabs.getFragmentManager().findFragmentById(R.id.fragment_place);
        RecyclerView priceItems = price.getView().findViewById(R.id.recyclerview);
        waitFor("the price tab's items", () -> count(priceItems) > 0);
        tapRow(priceItems, 0, R.id.fullview);
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitFor("the post", () -> text(detail, R.id.name).length() > 0);
        assertEquals("Acme Tractors", text(detail, R.id.name));
    }
}
