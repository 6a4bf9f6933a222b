/*
 * Drives the login screen from start to finish and checks where the app goes next. Each test goes
 * through the login helper, which fetches the app token, opens the screen, types both fields and
 * taps the login button. The tests then read the stored auth_key preference, the next started
 * activity, the latest toast or the field errors. The passing cases rely on an existing account
 * reachable by email or by PHONE with PASSWORD.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvono.goods.activities.AdPostActivityFragment;
import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ConfirmDetailActivity;
import com.velvono.goods.activities.ForgotPasswordActivity;
import com.velvono.goods.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login stores the server's key and routes by the adpost extra. */
public class LoginTest extends JobTestBase {

    /**
     * appToken runs before the activity starts, so the token is in place when the button is
     * tapped. The activity is returned so callers can inspect its fields and whether it is
     * finishing.
     */
    LoginActivity login(Intent intent, String username, String password) throws Exception {
        appToken();
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.usernameval, username);
        type(login, R.id.passwordval, password);
        click(login.findViewById(R.id.loginbtn));
        return login;
    }

    @Test
    public void storesKeyAndOpensCategories() throws Exception {
        // The username is an email here rather than PHONE, so the username field accepts either.
        LoginActivity login = login(new Intent(app, LoginActivity.class), "ravi@example.com", PASSWORD);
        next(CategoryActivity.class);
        assertNotNull(pref("auth_key"));
        // isFinishing being true means the login screen closed itself after opening the categories
        // screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void adpostExtraOpensAdPost() throws Exception {
        // With the extra set to "adpost", the next screen is the ad post one instead of the
        // categories screen.
        login(new Intent(app, LoginActivity.class).putExtra("adpost", "adpost"), PHONE, PASSWORD);
        next(AdPostActivityFragment.class);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        login(new Intent(app, LoginActivity.class), PHONE, "wrong");
        waitFor("the answer", () -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pref("auth_key"));
        // No activity started, so a failed login keeps the user on this screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreFlaggedAndLinksOpen() throws Exception {
        // Both fields are refused on the device before anything is sent: each field gets its own
        // error and no screen starts.
        LoginActivity login = login(new Intent(app, LoginActivity.class), "", "");
        assertEquals("Phone no or email is required", ((EditText) login.findViewById(R.id.usernameval)).getError().toString());
        assertEquals("Password is required", ((EditText) login.findViewById(R.id.passwordval)).getError().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The links still work after the refused attempt: forgot password and register each open
        // their own screen.
        click(login.findViewById(R.id.forgotpasstext));
        next(ForgotPasswordActivity.class);
        click(login.findViewById(R.id.registertext));
        next(ConfirmDetailActivity.class);
    }
}
