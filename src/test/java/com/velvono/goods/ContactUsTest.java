/*
 * Checks the contact form. An empty send flags name, email and subject. With those three filled
 * but no message, nothing starts. With a message, the server's answer shows as a toast and the
 * home screen opens.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ContactUsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The four fields are checked, the server stores the message, its answer shows, Home opens. */
public class ContactUsTest extends JobTestBase {

    @Test
    public void checksFieldsThenSendsAndGoesHome() throws Exception {
        appToken();
        ContactUsActivity contact = start(ContactUsActivity.class);
        click(contact.findViewById(R.id.contus_sendbutton));
        assertEquals("Name is required", ((EditText) contact.findViewById(R.id.contus_name)).getError().toString());
        assertEquals("Email is required", ((EditText) contact.findViewById(R.id.contus_email)).getError().toString());
        assertEquals("Subject is required", ((EditText) contact.findViewById(R.id.contus_subject)).getError().toString());
        type(contact, R.id.contus_name, "Kiran Rao");
        type(contact, R.id.contus_email, "kiran@example.com");
        type(contact, R.id.contus_subject, "Dealer listing");
        click(contact.findViewById(R.id.contus_sendbutton));
        frame();
        // The message is still empty, so no screen may start; the frame gives any started activity
        // time to be queued.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(contact, R.id.contus_message, "How do I list my showroom & stock?");
        click(contact.findViewById(R.id.contus_sendbutton));
        // next waits for the server's answer, after which the home screen must start.
        next(CategoryActivity.class);
        assertEquals("Thank you, we will contact you soon", ShadowToast.getTextOfLatestToast());
    }
}
