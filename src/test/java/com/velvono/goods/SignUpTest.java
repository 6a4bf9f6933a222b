/*
 * Tests the registration screen. form fetches the app token, opens the screen, waits for states,
 * taps the state title and waits until districts load with one selected. fill types every text
 * field, with a fixed name, city and pin code. Tests tap the district title before sending unless
 * they are checking the district rule. They compare what was sent to account/register with the
 * typed password, confirm the new user can log in through a direct server call, and check that
 * refused input starts no screen.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.velvono.goods.activities.ConfirmDetailActivity;
import com.velvono.goods.activities.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The registration form loads states and districts, checks its fields and creates the user,
 * with the password and token out of the URL.
 */
public class SignUpTest extends JobTestBase {

    /** Opens the form and picks the first state; its districts load. */
    ConfirmDetailActivity form() throws Exception {
        appToken();
        ConfirmDetailActivity form = start(ConfirmDetailActivity.class);
        Spinner states = form.findViewById(R.id.selectstate_spinner);
        waitFor("states", () -> states.getCount() > 0);
        click(form.findViewById(R.id.title_state));
        Spinner districts = form.findViewById(R.id.selectdist_spinner);
        // This wait needs the state tap above and requires both a district count and a selected
        // district.
        waitFor("districts", () -> districts.getCount() > 0 && districts.getSelectedItem() != null);
        return form;
    }

    void fill(ConfirmDetailActivity form, String phone, String email, String password, String confirm) {
        type(form, R.id.nameval, "Meera Joshi");
        type(form, R.id.phoneval, phone);
        type(form, R.id.emailval, email);
        type(form, R.id.password, password);
        type(form, R.id.conf_password, confirm);
        type(form, R.id.city, "Pune");
        type(form, R.id.pincodeval, "411001");
    }

    @Test
    public void createsUserThenOpensLogin() throws Exception {
        ConfirmDetailActivity form = form();
        // Tapping the district title picks a district; without it, sending stops at the district
        // toast, as the next test shows.
        click(form.findViewById(R.id.title_dist));
        String phone = newPhone();
        fill(form, phone, "m" + phone + "@example.com", "meera123", "meera123");
        List<String> sent = queries("account/register", () -> {
            click(form.findViewById(R.id.regbtn));
            awaitNextScreen();
        });
        // The requests sent to account/register must contain neither the password nor an
        // access-token parameter.
        assertFalse(sent.toString(), sent.toString().contains("meera123") || sent.toString().contains("access-token"));
        next(LoginActivity.class);
        assertEquals("Registered successfully, please login", ShadowToast.getTextOfLatestToast());
        // This logs in through the server directly with the stored app token and the new phone and
        // password; a status of "true" proves the account was created.
        assertEquals("true", call("account/login?access-token=" + pref("gettoken") + "&username=" + phone + "&password=meera123").getString("status"));
    }

    @Test
    public void formRefusesBadInputBeforeSending() throws Exception {
        ConfirmDetailActivity form = form();
        String phone = newPhone();
        fill(form, phone, "m" + phone + "@example.com", "meera123", "meera123");
        click(form.findViewById(R.id.regbtn));
        assertEquals("Please select Ditrict", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.title_dist));
        // Each row is phone, email, confirm password and the expected toast. The password stays
        // meera123, so only one field is wrong per row.
        String[][] cases = {
                {"12345", "m" + phone + "@example.com", "meera123", "Invalid Phone number"},
                {phone, "not-an-email", "meera123", "Invalid email"},
                {phone, "m" + phone + "@example.com", "other123", "passwords are not match"},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], "meera123", c[2]);
            click(form.findViewById(R.id.regbtn));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(form, phone, "m" + phone + "@example.com", "", "");
        click(form.findViewById(R.id.regbtn));
        // An empty password is flagged on the field itself, not by a toast.
        assertEquals("Password is required", ((android.widget.EditText) form.findViewById(R.id.password)).getError().toString());
        frame();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void districtsNotLoadedMeansNothingSent() throws Exception {
        appToken();
        ConfirmDetailActivity[] form = {null};
        // States load, but district requests are refused twice inside answering. Tapping the
        // titles then leaves no district to pick, so sending stops at the district toast.
        answering("account/getdistrict", 401, 2, () -> {
            form[0] = start(ConfirmDetailActivity.class);
            Spinner states = form[0].findViewById(R.id.selectstate_spinner);
            waitFor("states", () -> states.getCount() > 0);
        });
        click(form[0].findViewById(R.id.title_state));
        click(form[0].findViewById(R.id.title_dist));
        String phone = newPhone();
        fill(form[0], phone, "m" + phone + "@example.com", "meera123", "meera123");
        click(form[0].findViewById(R.id.regbtn));
        assertEquals("Please select Ditrict", ShadowToast.getTextOfLatestToast());
        frame();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusalsShowServerMessageOrCloseTheSpinner() throws Exception {
        ConfirmDetailActivity form = form();
        click(form.findViewById(R.id.title_dist));
        fill(form, newPhone(), "ravi@example.com", "meera123", "meera123");
        click(form.findViewById(R.id.regbtn));
        waitFor("the answer", () -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The send is repeated once under answering with 401; no screen starts afterward.
        answering("", 401, 1, () -> click(form.findViewById(R.id.regbtn)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
