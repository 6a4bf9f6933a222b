/*
 * Robolectric tests of how the app starts. The splash screen is launched through the package's own
 * launch intent. Depending on what is stored and whether a network is active, it opens the
 * ConfirmDetailActivity form, the category screen, or only a no-internet dialog.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ConfirmDetailActivity;
import com.velvono.goods.activities.LoginActivity;
import com.velvono.goods.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash gets the app token, then routes by the stored auth_key. */
public class StartTest extends JobTestBase {

    @Test
    public void launcherGetsTokenAndOpensRegistration() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest marks SplashActivity as the launcher, then starts it with that
        // same intent.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        start(SplashActivity.class, launch);
        ConfirmDetailActivity form = next(ConfirmDetailActivity.class);
        // By the time the form opens, the splash has stored a "gettoken" preference.
        assertNotNull(pref("gettoken"));
        // the form's drawer: its own Register item stays here, and login opens for a known user
        ListView menu = form.findViewById(R.id.list);
        DrawerTest.tap(menu, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
        DrawerTest.tap(menu, 4);
        next(LoginActivity.class);
    }

    @Test
    public void storedKeyOpensCategories() {
        // With an auth_key stored before the splash starts, the form is skipped and
        // CategoryActivity opens.
        pref("auth_key", "some-key");
        start(SplashActivity.class);
        next(CategoryActivity.class);
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device looks offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(SplashActivity.class);
        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // When offline, the splash only shows the dialog and starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
