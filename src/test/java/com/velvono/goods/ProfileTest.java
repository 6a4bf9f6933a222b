/*
 * Signs in as a new user and drives the profile screen. The test reads the loaded details while
 * the fields are locked, then unlocks them with the edit menu item. It checks that an empty name
 * is refused without leaving the screen, then submits a new city and checks the reopened profile
 * shows it. Each network step runs once under answering with 401 before the run that is checked.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velvono.goods.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile shows the user's details; Edit unlocks them; Submit saves them; a refusal
 * closes the spinner.
 */
public class ProfileTest extends JobTestBase {

    @Test
    public void editsAndSavesTheProfile() throws Exception {
        signIn(newUser("pass1234"), "pass1234");
        answering("", 401, 1, () -> start(ProfileActivity.class));
        ProfileActivity profile = start(ProfileActivity.class);
        waitFor("the profile", () -> text(profile, R.id.prof_nameval).length() > 0);
        assertEquals("Test User", text(profile, R.id.prof_nameval));
        assertEquals("Pune", text(profile, R.id.prof_cityval));
        // The city field stays disabled until the edit menu item is chosen.
        assertFalse(profile.findViewById(R.id.prof_cityval).isEnabled());

        shadowOf(profile).clickMenuItem(R.id.action_edit);
        assertTrue(profile.findViewById(R.id.prof_cityval).isEnabled());
        type(profile, R.id.prof_nameval, "");
        click(profile.findViewById(R.id.submitbtn));
        assertEquals("Name is required", ((EditText) profile.findViewById(R.id.prof_nameval)).getError().toString());
        frame();
        // No screen started, so the refused form stays open.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(profile, R.id.prof_nameval, "Test User");
        type(profile, R.id.prof_cityval, "New Nashik");
        answering("", 401, 1, () -> click(profile.findViewById(R.id.submitbtn)));
        click(profile.findViewById(R.id.submitbtn));
        // Saving opens a new ProfileActivity instead of updating in place; its city is read once
        // it has loaded.
        ProfileActivity reloaded = next(ProfileActivity.class);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        waitFor("the saved profile", () -> text(reloaded, R.id.prof_cityval).length() > 0);
        assertEquals("New Nashik", text(reloaded, R.id.prof_cityval));
    }
}
