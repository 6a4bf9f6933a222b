/*
 * Checks the drawer menu in both auth states: its labels in order, each item's target screen, and
 * logout. labels joins the adapter's items with semicolons. tap builds a row from the adapter
 * rather than taking a laid-out child. opens starts a fresh home screen for each item, because
 * each tap finishes its host.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.velvono.goods.activities.AbouUsActivity;
import com.velvono.goods.activities.AdPostActivityFragment;
import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ConfirmDetailActivity;
import com.velvono.goods.activities.ContactUsActivity;
import com.velvono.goods.activities.LoginActivity;
import com.velvono.goods.activities.MyListingActivity;
import com.velvono.goods.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's menus by auth_key, each item's screen, and logout. */
public class DrawerTest extends JobTestBase {

    /**
     * Reads items through the adapter, so rows not yet laid out count too; each label ends with
     * ';', giving "a;b;" for two items.
     */
    static String labels(ListView menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.getCount(); i++) {
            out.append(menu.getItemAtPosition(i)).append(';');
        }
        return out.toString();
    }

    static void tap(ListView menu, int i) {
        // A view from getView lets any position be tapped whether or not the list has laid it out;
        // position and id are both i.
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
    }

    /** Each item but the first opens its screen in place of the host. */
    void opens(Class<?>... screens) {
        // Starts at 1, since item 0 is the host, which firstItemClosesDrawer checks; screens[0]
        // only lines the indices up with menu positions.
        for (int i = 1; i < screens.length; i++) {
            CategoryActivity home = start(CategoryActivity.class);
            tap(home.findViewById(R.id.list), i);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }

    /** The first item is the host itself: the drawer just closes. */
    void firstItemClosesDrawer() {
        CategoryActivity home = start(CategoryActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // Opening animates, so frames are idled until the drawer reports open.
        waitFor("the drawer to open", () -> drawer.isDrawerOpen(GravityCompat.START));
        tap(home.findViewById(R.id.list), 0);
        // computeScroll moves the drawer as the display's draw pass would, frame by frame
        waitFor("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // Closing the drawer must not start any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggedOutMenuOpensItsScreens() throws Exception {
        appToken();
        CategoryActivity home = start(CategoryActivity.class);
        assertEquals("Categories;About us;Contact us;Ad post;login;Register;", labels(home.findViewById(R.id.list)));
        // When logged out, the logout button is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.logoutbtn).getVisibility());
        firstItemClosesDrawer();
        // Position 5, Register, leads to ConfirmDetailActivity.
        opens(CategoryActivity.class, AbouUsActivity.class, ContactUsActivity.class, AdPostActivityFragment.class,
                LoginActivity.class, ConfirmDetailActivity.class);
    }

    @Test
    public void loggedInMenuOpensItsScreensAndLogsOut() throws Exception {
        // PHONE and PASSWORD belong to a user already in the server's data.
        signIn(PHONE, PASSWORD);
        Activity home = start(CategoryActivity.class);
        assertEquals("Categories;Profile;My listing;Ad post;About us;Contact us;", labels(home.findViewById(R.id.list)));
        opens(CategoryActivity.class, ProfileActivity.class, MyListingActivity.class, AdPostActivityFragment.class,
                AbouUsActivity.class, ContactUsActivity.class);

        // Logout is tried from the about screen, which has the button too.
        home = start(AbouUsActivity.class);
        click(home.findViewById(R.id.logoutbtn));
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout", shadowOf(logout).getTitle());
        click(logout.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming must remove the stored key.
        assertNull(pref("auth_key"));
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout sends "adpost_n" in the extra that the ad-post redirect fills with "adpost".
        assertEquals("adpost_n", login.getStringExtra("adpost"));
        assertTrue(home.isFinishing());
    }
}
