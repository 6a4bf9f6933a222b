/*
 * Walks a fresh user through a password change. Empty fields get errors, and a wrong old password
 * gets the server's refusal as a toast. A 401 answer must close the spinner. The right old
 * password opens Login, where the new password signs in. queries records the query string of each
 * change call.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ChangePasswordActivity;
import com.velvono.goods.activities.LoginActivity;
import com.velvono.goods.activities.ProfileActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A wrong old password is refused with the server's word, a refused key closes the spinner;
 * a right one, sent out of the URL, opens Login, where the new one works.
 */
public class ChangePasswordTest extends JobTestBase {

    /**
     * Fills all three fields, with the confirmation equal to the new password, then taps submit.
     */
    void change(ChangePasswordActivity screen, String old, String fresh) {
        type(screen, R.id.currentpassword, old);
        type(screen, R.id.newpassword, fresh);
        type(screen, R.id.confirmpassword, fresh);
        click(screen.findViewById(R.id.regbtn));
    }

    @Test
    public void changesPasswordThenNewOneLogsIn() throws Exception {
        String phone = newUser("pass1234");
        signIn(phone, "pass1234");
        click(start(ProfileActivity.class).findViewById(R.id.changepasstext));
        ChangePasswordActivity screen = next(ChangePasswordActivity.class);
        change(screen, "", "");
        assertEquals("Current password is required", ((EditText) screen.findViewById(R.id.currentpassword)).getError().toString());
        assertEquals("Confirm password is required", ((EditText) screen.findViewById(R.id.confirmpassword)).getError().toString());

        change(screen, "wrong", "fresh5678");
        waitFor("the refusal", () -> "Old password does not match".equals(ShadowToast.getTextOfLatestToast()));
        // Every path answers 401 for this one call, and answering waits until the single spinner
        // it showed has closed.
        answering("", 401, 1, () -> change(screen, "pass1234", "fresh5678"));

        List<String> sent = queries("account/changepassword", () -> {
            change(screen, "pass1234", "fresh5678");
            awaitNextScreen();
        });
        // "[null]" means exactly one call, with no query string: getRawQuery gave null and
        // String.valueOf turned it into "null", so neither password was in the URL.
        assertEquals("[null]", sent.toString());
        LoginActivity login = next(LoginActivity.class);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        type(login, R.id.usernameval, phone);
        type(login, R.id.passwordval, "fresh5678");
        click(login.findViewById(R.id.loginbtn));
        next(CategoryActivity.class);
    }
}
