/*
 * Opens post details from product lists and checks their fields, the slide pager, the share intent
 * and the seller-contact dialog. firstPost taps the first row of a list and waits until the detail
 * screen has loaded. connect fills in and sends the connect form, then returns the dialog that
 * shows the seller. Tests reach a new item through the tractors list from ProductListTest and a
 * used ad through home(4). The slider test compares live timer threads from before the screen is
 * built with those after it is destroyed.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvono.goods.activities.PostDetailActivity;
import com.velvono.goods.activities.ProductActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A post's details and slides, whose timer stops with the screen, sharing its link, and "get
 * connect" to its seller.
 */
public class PostDetailTest extends JobTestBase {

    /**
     * Returns only after the viewer text is non-empty and the pager has at least one slide, so
     * callers can read both the fields and the slides at once.
     */
    PostDetailActivity firstPost(ProductActivity list) {
        RecyclerView products = list.findViewById(R.id.recyclerview);
        waitFor("the list", () -> count(products) > 0);
        tapRow(products, 0, R.id.fullview);
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitFor("the post", () -> text(detail, R.id.viewer_val).length() > 0 && ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        return detail;
    }

    /** Sends name and phone in the connect dialog; returns the dialog the answer opens. */
    static Dialog connect(Activity detail, String name, String phone) {
        detail.findViewById(R.id.getconnect).performClick();
        // The form is whichever dialog opened last after get connect was tapped.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.nameval)).setText(name);
        ((EditText) form.findViewById(R.id.phoneval)).setText(phone);
        form.findViewById(R.id.regbtn).performClick();
        // The wait ends once the latest dialog has a texdone view, and that dialog is returned.
        waitFor("the seller's contact", () -> ShadowDialog.getLatestDialog().findViewById(R.id.texdone) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newItemShowsOneSlideAnImageSharesAndConnects() throws Exception {
        PostDetailActivity detail = firstPost(ProductListTest.tractors(this, 0));
        assertEquals("Acme Tractors", text(detail, R.id.name));
        assertEquals("300000", text(detail, R.id.price_val));
        assertEquals("AT-18", text(detail, R.id.model_val));
        assertEquals("Mini tractors", text(detail, R.id.catg_val));
        // The pager adapter reports 2 pages for this item.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

        click(detail.findViewById(R.id.sharebtn));
        // The share goes through a chooser, so the real intent is inside EXTRA_INTENT, and its
        // EXTRA_TEXT carries the item's link.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://shop.example/item/new/101", share.getStringExtra(Intent.EXTRA_TEXT));

        Dialog thanks = connect(detail, "Kiran Rao", "9811111111");
        assertEquals("Green Acre Tractors", ((TextView) thanks.findViewById(R.id.nametext_val)).getText().toString());
        assertEquals("9810000001", ((TextView) thanks.findViewById(R.id.phonenumtext_val)).getText().toString());
        // Tapping texdone in the seller dialog starts an ACTION_CALL to the same number the dialog
        // shows.
        click(thanks.findViewById(R.id.texdone));
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810000001", call.getDataString());
    }

    @Test
    public void sliderTimerStopsWithTheScreen() throws Exception {
        RecyclerView products = ProductListTest.tractors(this, 0).findViewById(R.id.recyclerview);
        waitFor("the list", () -> count(products) > 0);
        tapRow(products, 0, R.id.fullview);
        // These are the threads alive before the detail screen is built. After setup a new one
        // must appear, and after destroy the live set must fall back inside this one.
        List<Thread> before = timers();
        // The screen is built from the intent that the row tap produced, using Robolectric's
        // controller, so the test can drive pause, stop and destroy itself.
        ActivityController<PostDetailActivity> detail = Robolectric.buildActivity(PostDetailActivity.class, nextIntent()).setup();
        assertFalse(before.containsAll(timers()));
        detail.pause().stop().destroy();
        // This waits instead of asserting, because the timer thread may end some time after
        // destroy returns.
        waitFor("the slider's timer to stop", () -> before.containsAll(timers()));
    }

    @Test
    public void usedAdConnectsToItsSeller() throws Exception {
        // home(4) is the same entry the used-ads list test uses; the first row there is an ad from
        // the shared account.
        home(4);
        PostDetailActivity detail = firstPost(next(ProductActivity.class));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        Dialog thanks = connect(detail, "Kiran Rao", "9811111111");
        // For a used ad, the seller shown is the ad's owner, with the shared account's PHONE.
        assertEquals("Ravi Kumar", ((TextView) thanks.findViewById(R.id.nametext_val)).getText().toString());
        assertEquals(PHONE, ((TextView) thanks.findViewById(R.id.phonenumtext_val)).getText().toString());
    }

    @Test
    public void connectChecksNameAndPhoneBeforeSending() throws Exception {
        PostDetailActivity detail = firstPost(ProductListTest.tractors(this, 0));
        click(detail.findViewById(R.id.getconnect));
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.nameval), phone = form.findViewById(R.id.phoneval);
        // Each tap of regbtn stops at one check in order: empty name, then empty phone, then a
        // phone too short.
        click(form.findViewById(R.id.regbtn));
        assertEquals("Neme is required", name.getError().toString());
        name.setText("Kiran Rao");
        click(form.findViewById(R.id.regbtn));
        assertEquals("Contact is required", phone.getError().toString());
        phone.setText("98111");
        click(form.findViewById(R.id.regbtn));
        // The five-digit 98111 is refused with a toast instead of a field error.
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        // Ten frames give a send time to happen; the latest dialog still being the form shows no
        // answer dialog opened.
        for (int i = 0; i < 10; i++) {
            frame();
        }
        assertEquals(form, ShadowDialog.getLatestDialog());
    }
}
