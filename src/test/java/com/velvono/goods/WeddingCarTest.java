/*
 * Robolectric tests of the wedding car screens. The main test goes from home index 3 through the
 * car list into one car's details and checks the texts and the two slides. It then checks that a
 * connect request reaches the server's log for wedding 21 and that share hands on the car's item
 * link. The second test gives the list call a 401.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.velvono.goods.activities.WeddingCarActivity;
import com.velvono.goods.activities.WeddingCarDtailActivity;

import org.junit.Test;

/** The wedding cars, then one car's details, slides, its link to share and connect about it. */
public class WeddingCarTest extends JobTestBase {

    @Test
    public void listsCarsThenShowsOneAndConnects() throws Exception {
        home(3);
        WeddingCarActivity cars = next(WeddingCarActivity.class);
        RecyclerView list = cars.findViewById(R.id.recyclerview);
        // The list fills asynchronously, so this waits for all four cars.
        waitFor("the cars", () -> count(list) == 4);
        tapRow(list, 0, R.id.fullview);
        WeddingCarDtailActivity car = next(WeddingCarDtailActivity.class);
        ViewPager slides = car.findViewById(R.id.pager);
        waitFor("the car", () -> text(car, R.id.name).length() > 0 && slides.getAdapter().getCount() == 2);
        assertEquals("Royal Sedan", text(car, R.id.name));
        assertEquals("LX-9", text(car, R.id.model_val));
        assertEquals("Pune", text(car, R.id.location_val));
        String log = serverLog(() -> PostDetailTest.connect(car, "Kiran Rao", "9811111111"));
        // contactDetails logs each lead as "for <kind> <id>", so this shows the lead was tied to
        // wedding car 21 rather than treated as a general enquiry.
        assertTrue(log, log.contains("for wedding 21"));
        click(car.findViewById(R.id.sharebtn));
        // Share goes through a chooser, so the share intent itself is the chooser's EXTRA_INTENT.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://shop.example/item/wedding/21", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refusedListClosesTheSpinner() throws Exception {
        appToken();
        answering("", 401, 1, () -> start(WeddingCarActivity.class));
    }
}
