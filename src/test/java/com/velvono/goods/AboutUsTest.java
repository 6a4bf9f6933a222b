/*
 * Checks that, with only an app token stored, tapping drawer position 1 on the home screen starts
 * the about screen, which shows the about text resource, and finishes the home screen.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velvono.goods.activities.AbouUsActivity;
import com.velvono.goods.activities.CategoryActivity;

import org.junit.Test;

/** The drawer's About us opens the about text. */
public class AboutUsTest extends JobTestBase {

    @Test
    public void drawerOpensAboutText() throws Exception {
        appToken();
        CategoryActivity home = start(CategoryActivity.class);
        ListView menu = home.findViewById(R.id.list);
        // Position 1 of the logged-out menu is About us, as DrawerTest's label order shows.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        AbouUsActivity about = next(AbouUsActivity.class);
        assertEquals(app.getString(R.string.aboutus_text), text(about, R.id.aboutus_text));
        assertTrue(home.isFinishing());
    }
}
