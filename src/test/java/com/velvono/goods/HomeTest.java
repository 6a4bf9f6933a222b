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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J4: the home screen shows the categories and banners, opens ad posting and asks before exit. */
public class HomeTest extends JobTestBase {

    @Test
    public void showsCategoriesAndBannersAndAsksBeforeExit() throws Exception {
        appToken();
        CategoryActivity home = start(CategoryActivity.class);
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        ViewPager banners = home.findViewById(R.id.pager);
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
    }
}
