/*
 * Runs the reset flow for a fresh user, starting from the login screen. An unknown phone is
 * refused, and a known one shows the code panel. Resend issues a new code, which the test reads
 * from what the server prints. A wrong code and unequal passwords are refused. The reset then
 * opens Login, where the new password works.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ForgotPasswordActivity;
import com.velvono.goods.activities.LoginActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone, then the one-time code the server issued, then the new password, out of the URL. */
public class ForgotPasswordTest extends JobTestBase {

    @Test
    public void resetsPasswordWithTheIssuedCode() throws Exception {
        String phone = newUser("pass1234");
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.forgotpasstext));
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);

        click(forgot.findViewById(R.id.phone_btn));
        assertEquals("Phone no is required", ((EditText) forgot.findViewById(R.id.enterphoneval)).getError().toString());
        // A number the server must not know, so it answers with the refusal toast.
        type(forgot, R.id.enterphoneval, "7000000000");
        click(forgot.findViewById(R.id.phone_btn));
        waitFor("the refusal", () -> "incorrect phone number".equals(ShadowToast.getTextOfLatestToast()));

        type(forgot, R.id.enterphoneval, phone);
        click(forgot.findViewById(R.id.phone_btn));
        waitFor("the code panel", () -> forgot.findViewById(R.id.forgot_otplayer).getVisibility() == View.VISIBLE);
        // Resend asks the server for a fresh code for the same phone
        TextView resend = forgot.findViewById(R.id.resend_text);
        // The dialog showing now; the wait below needs a newer one, already closed, as proof that
        // the resend's call finished.
        Dialog sent = ShadowDialog.getLatestDialog();
        String log = serverLog(() -> {
            ((Spanned) resend.getText()).getSpans(0, resend.length(), ClickableSpan.class)[0].onClick(resend);
            waitFor("the resent code", () -> ShadowDialog.getLatestDialog() != sent && !ShadowDialog.getLatestDialog().isShowing());
        });
        // The server prints each code as "OTP for <phone>: <digits>", and the log holds only the
        // resend's output, so the first match is the current code.
        Matcher sms = Pattern.compile("OTP for " + phone + ": (\\d+)").matcher(log);
        assertTrue(log, sms.find());

        // Picks a six-digit code sure to differ from the issued one: "000000", or "111111" when
        // that was issued.
        type(forgot, R.id.otpval, "000000".equals(sms.group(1)) ? "111111" : "000000");
        click(forgot.findViewById(R.id.otp_btn));
        waitFor("the refusal", () -> "OTP does not match".equals(ShadowToast.getTextOfLatestToast()));

        type(forgot, R.id.otpval, sms.group(1));
        click(forgot.findViewById(R.id.otp_btn));
        waitFor("the reset panel", () -> forgot.findViewById(R.id.forgot_resetlayer).getVisibility() == View.VISIBLE);
        type(forgot, R.id.newpassword, "reset999");
        type(forgot, R.id.confirm_new_password, "reset998");
        click(forgot.findViewById(R.id.donebtn));
        // Asserted straight after the click, since the mismatch is caught without waiting for any
        // server answer.
        assertEquals("passwords are not match", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.confirm_new_password, "reset999");
        List<String> queried = queries("account/resetpassword", () -> {
            click(forgot.findViewById(R.id.donebtn));
            awaitNextScreen();
        });
        // Only the username went in the URL; the new password is not in the query.
        assertEquals("[username=" + phone + "]", queried.toString());
        LoginActivity again = next(LoginActivity.class);
        type(again, R.id.usernameval, phone);
        type(again, R.id.passwordval, "reset999");
        click(again.findViewById(R.id.loginbtn));
        next(CategoryActivity.class);
    }
}
