/*
 * Drives the ad-posting screen on the shared harness. Without a user key it hands off to Login.
 * With one it accepts a gallery photo, checks each form, and posts to the local test server.
 * signedIn registers a fresh user, so My listings can only hold this test's ad. pickPhoto answers
 * the gallery intent with a small PNG written to a temp file. The crop test registers a fake
 * cropping activity with the package manager, so the screen has one to offer.
 */
package com.velvono.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velvono.goods.activities.AdPostActivityFragment;
import com.velvono.goods.activities.LoginActivity;
import com.velvono.goods.activities.MyListingActivity;
import com.velvono.goods.activities.MyListingPostDetail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting an ad, signed in, with photos, then finding it in My listings. Native graphics,
 * so that ImageView decodes the picked pictures as a device does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdPostTest extends JobTestBase {

    /**
     * Stores a fresh user's key before the screen starts, so its setup sees a signed-in user; one
     * frame then runs pending main-looper work before the caller taps.
     */
    AdPostActivityFragment signedIn() throws Exception {
        signIn(newUser("pass1234"), "pass1234");
        AdPostActivityFragment screen = start(AdPostActivityFragment.class);
        frame();
        return screen;
    }

    /** Taps the photo slot and answers the gallery with a picture; returns the picture's uri. */
    Uri pickPhoto(AdPostActivityFragment screen) throws Exception {
        // The tap must send a GET_CONTENT intent. nextIntent waits for it and takes it off the
        // started-activity queue, so later nextIntent calls see only what follows.
        click(screen.findViewById(R.id.img1));
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap saved as PNG gives a real, decodable file, which native graphics
            // mode needs for the ImageView to get a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri photo = Uri.fromFile(file);
        // receiveResult answers the very intent the screen sent, as the gallery would, with the
        // file's uri as the result data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        frame();
        return photo;
    }

    @Test
    public void withoutKeyOpensLoginForAdPost() throws Exception {
        // Only an app token is stored, with no auth_key, so the screen must redirect to Login.
        appToken();
        AdPostActivityFragment screen = start(AdPostActivityFragment.class);
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra must carry "adpost"; logout in DrawerTest sends "adpost_n" in the same extra
        // instead.
        assertEquals("adpost", login.getStringExtra("adpost"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void postsUsedAdWithPhotoThenListsIt() throws Exception {
        AdPostActivityFragment screen = signedIn();
        pickPhoto(screen);
        assertNotNull(((ImageView) screen.findViewById(R.id.img1)).getDrawable());
        ((Spinner) screen.findViewById(R.id.category_spinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.parentcatspinner)).setSelection(2);
        // The spinners above pick category position 1 and parent position 2; the detail screen
        // later titles this ad "Computers".
        type(screen, R.id.modelnamevalue, "Swift VXi");
        type(screen, R.id.manufactnamevalue, "2017");
        type(screen, R.id.kmdrivennamevalue, "42000");
        type(screen, R.id.rcnumbervalue, "MH12AB1234");
        type(screen, R.id.pricedemandedvalue, "385000");
        type(screen, R.id.descrptionvalue, "First owner, 100% service record");
        type(screen, R.id.capacityvalue, "5");
        // Submitting must start My listings and leave an "Ad posted" toast.
        click(screen.findViewById(R.id.createbtn));

        MyListingActivity mine = next(MyListingActivity.class);
        assertEquals("Ad posted", ShadowToast.getTextOfLatestToast());
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // The list fills from a server answer delivered on the main looper, so frames are idled
        // until it holds exactly one ad; the user is fresh, so no other ad can be there.
        waitFor("the ad", () -> count(list) == 1);
        // fullview inside row 0 is the tap target that opens the ad's detail.
        tapRow(list, 0, R.id.fullview);
        MyListingPostDetail ad = next(MyListingPostDetail.class);
        assertEquals("Swift VXi", text(ad, R.id.model_val));
        assertEquals("Computers", text(ad, R.id.toolbar_title));
        assertEquals("First owner, 100% service record", text(ad, R.id.addescrpt_val));
        // One pager page, for the single photo picked.
        assertEquals(1, ((ViewPager) ad.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void offersCropAppsWhereAnyExist() throws Exception {
        AdPostActivityFragment screen = signedIn();
        File file = File.createTempFile("photo", ".png");
        // Same action, data uri and type the screen is expected to query with for the picked file,
        // so the package manager's match returns the fake cropper.
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(file), "image/*");
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "com.example.crop";
        cropper.activityInfo.name = "com.example.crop.CropActivity";
        cropper.nonLocalizedLabel = "Crop It";
        // Registers the cropper for that intent, so the screen's lookup for crop activities finds
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(crop, cropper);

        click(screen.findViewById(R.id.img1));
        Intent pick = nextIntent();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The screen lists crop apps by label in an AlertDialog; item 0 must be the registered
        // cropper's "Crop It".
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Crop It", shadowOf(choice).getItems()[0].toString());
        shadowOf(choice).clickOnItem(0);
        Intent cropping = nextIntent();
        assertEquals("com.example.crop.CropActivity", cropping.getComponent().getClassName());
        // The cropper returns a bitmap in the "data" extra, which the screen must put in the slot.
        shadowOf(screen).receiveResult(cropping, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertNotNull(((ImageView) screen.findViewById(R.id.img1)).getDrawable());
    }

    @Test
    public void createChecksEachFormBeforeSending() throws Exception {
        AdPostActivityFragment screen = signedIn();
        // With nothing filled, one tap must both toast the missing category and mark km driven as
        // required.
        click(screen.findViewById(R.id.createbtn));
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", ((EditText) screen.findViewById(R.id.kmdrivennamevalue)).getError().toString());

        // The rental layer has its own required fields; the frame lets the switch apply before its
        // spinners are set.
        click(screen.findViewById(R.id.rentallayer));
        frame();
        ((Spinner) screen.findViewById(R.id.spinner_parentcat_rental)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinner_child_cat)).setSelection(1);
        type(screen, R.id.modelnamevalue, "Innova");
        click(screen.findViewById(R.id.createbtn));
        // The rental form still lacks the rental name, so that field is flagged.
        assertEquals("Required", ((EditText) screen.findViewById(R.id.rentalnamevalue)).getError().toString());
        frame();
        // After one more frame, no screen may have started, because the form failed its checks.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
