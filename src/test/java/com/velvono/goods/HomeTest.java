/*
 * Checks the home screen against the server's lists: five category tiles, four banners, the
 * add-post button and the exit dialog. Afterwards, no timer thread may outlive the screen. The
 * second test makes every path answer first a JSON object and then a 401, and waits each time for
 * two spinners to close.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.velvono.goods.activities.AdPostActivityFragment;
import com.velvono.goods.activities.CategoryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home screen shows the categories and banners, opens ad posting and asks before exit; its
 * slider's timer stops with it, and an answer of another kind or a refusal closes the spinners.
 */
public class HomeTest extends JobTestBase {

    @Test
    public void showsCategoriesAndBannersAndAsksBeforeExit() throws Exception {
        appToken();
        // Timer threads alive before the screen starts, so that only ones it starts count later.
        List<Thread> before = timers();
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity home = controller.get();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        ViewPager banners = home.findViewById(R.id.pager);
        // Both lists arrive as answers on the main looper; waiting for the grid's five items and a
        // banner adapter covers both.
        waitFor("categories and banners", () -> count(grid) == 5 && banners.getAdapter() != null);
        frame();
        String shown = texts(home.getWindow().getDecorView());
        for (String title : new String[]{"Agriculture", "Commercial vehicles"}) {
            assertTrue(shown, shown.contains(title));
        }
        assertEquals(4, banners.getAdapter().getCount());

        click(home.findViewById(R.id.addpostbutton));
        next(AdPostActivityFragment.class);

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
        // finish only marks the activity; the controller has to run pause, stop and destroy for
        // the screen to release its slider.
        controller.pause().stop().destroy();
        // Passes once every live timer thread was already alive before the test, meaning the
        // slider's timer has ended.
        waitFor("the slider's timer to stop", () -> before.containsAll(timers()));
    }

    @Test
    public void objectOrRefusalInPlaceOfListsClosesTheSpinners() throws Exception {
        appToken();
        // Status 200 with the error object: an object where lists are expected.
        answering("", 200, 2, () -> start(CategoryActivity.class));
        answering("", 401, 2, () -> start(CategoryActivity.class));
    }
}
