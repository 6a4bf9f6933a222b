/*
 * Checks the list of the signed-in user's own ads and its paging. One test signs in with the
 * shared account and checks that two known ads appear in order with a price. It then taps the
 * first row and reads that ad's detail fields and slide count. The other test makes a new user,
 * posts 21 ads through direct server calls, and scrolls the list to load pages of 10, 10 and 1.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.velvono.goods.activities.MyListingActivity;
import com.velvono.goods.activities.MyListingPostDetail;

import org.junit.Test;

/**
 * The signed-in user's own ads, newest first, a page at a time as the end of each comes into
 * view, and one ad's details.
 */
public class MyListingTest extends JobTestBase {

    @Test
    public void listsOwnAdsThenShowsOne() throws Exception {
        signIn(PHONE, PASSWORD);
        MyListingActivity mine = start(MyListingActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor("the ads", () -> count(list) >= 2);
        frame();
        String shown = texts(list);
        // The order is checked by comparing positions in the joined row text; that text is the
        // failure message.
        assertTrue(shown, shown.indexOf("Sunrise Sedan VX") < shown.indexOf("Trail 4x4"));
        assertTrue(shown, shown.contains("450000"));

        tapRow(list, 0, R.id.fullview);
        MyListingPostDetail ad = next(MyListingPostDetail.class);
        assertEquals("Sunrise Autos", text(ad, R.id.manufacturer_val));
        assertEquals("Sunrise Sedan VX", text(ad, R.id.model_val));
        assertEquals("450000 Rs", text(ad, R.id.price_val));
        // The description holds ", ", so it is built from more than one value.
        assertTrue(text(ad, R.id.addescrpt_val).contains(", "));
        assertEquals(2, ((ViewPager) ad.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void eachPageFollowsTheEndOfTheLastOne() throws Exception {
        String key = signIn(newUser("pass1234"), "pass1234");
        // 21 ads split into pages of 10, 10 and 1, so the last page shows paging stops at the
        // remainder.
        for (int i = 1; i <= 21; i++) {
            call("products/postused?access-token=" + key + "&model=M" + i);
        }
        // The first start runs through answering with 401 and 1; only the plain start on the next
        // line is checked.
        answering("", 401, 1, () -> start(MyListingActivity.class));
        MyListingActivity mine = start(MyListingActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> count(list) == 10);
        frame();
        // A one-pixel scroll is not the end of the list, so no page loads and the count stays 10.
        list.scrollBy(0, 1);
        assertEquals(10, count(list));
        list.scrollBy(0, 100000);
        // The second page is told apart from the first by M11, the eleventh ad posted, while the
        // count stays 10.
        waitFor("the second page", () -> count(list) == 10 && texts(list).contains("M11"));
        frame();
        list.scrollBy(0, 100000);
        // The last page holds the single ad left of the 21.
        waitFor("the last page", () -> count(list) == 1);
    }
}
