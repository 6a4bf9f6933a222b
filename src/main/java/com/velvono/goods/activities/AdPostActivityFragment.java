/*
 * Shows the ad form only when a stored "auth_key" exists; without one it opens the login screen
 * and finishes. Two tab layers swap FragOld or FragRental into fragment_place, and each switch
 * clears the photos picked so far. The forms call SetPhotoSlots, CheckForm and PostAd. A photo tap
 * runs PickPhoto, then onActivityResult and OfferCrop, and a chosen image ends in AddPhoto.
 * AddPhoto fills photoslots in order and appends to photos, so the index of each slot and of its
 * URI stay equal. PostAd attaches those URIs to the form's params and posts them with the key as
 * access token.
 */
package com.velvono.goods.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velvono.goods.R;
import com.velvono.goods.cropping.CropingOption;
import com.velvono.goods.fragments.FragOld;
import com.velvono.goods.fragments.FragRental;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.API;
import com.velvono.goods.others.Globals;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posting an ad, for a signed-in user only: the used-item form FragOld and the rental form
 * FragRental as two tabs in fragment_place. The forms pick their photos and post through this
 * activity, which sends them with the signed-in user's key.
 */
public class AdPostActivityFragment extends AppCompatActivity {
    /**
     * Request codes that tell onActivityResult whether a result came from the gallery or from a
     * crop app.
     */
    static final int PICK_PHOTO = 1, CROP_PHOTO = 2;
    Context context = this;
    SharedPreferences sharedPreferences;
    String auth_key;
    /**
     * Slots of the form that last called PickPhoto; the async result fills them at index
     * photos.size().
     */
    ImageView[] photoslots;
    /**
     * Picked image URIs in slot order; PostAd uploads them as img1, img2 and so on.
     */
    List<Uri> photos = new ArrayList<>();
    /**
     * Kept across the crop round trip, so the original gallery image can be used when a crop
     * returns no usable image.
     */
    Uri pickedphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        auth_key = sharedPreferences.getString("auth_key", null);
        // The "adpost" extra makes LoginActivity reopen this screen after sign-in; return stops
        // onCreate before the layout and drawer are set up for a finishing activity.
        if (auth_key == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("adpost", "adpost");
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_ad_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.adpost_title);
        Globals.currentactivity = "AdPostActivityFragment";

        final RelativeLayout oldlayer = (RelativeLayout) findViewById(R.id.oldlayer);
        final RelativeLayout rentallayer = (RelativeLayout) findViewById(R.id.rentallayer);
        final TextView oldtext = (TextView) findViewById(R.id.oldtext);
        final TextView rentaltext = (TextView) findViewById(R.id.rentaltext);
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both tabs: a click on oldlayer selects the used-item form,
                // and any other view selects the rental form.
                boolean old = view == oldlayer;
                oldlayer.setBackgroundResource(old ? R.color.colorPrimary : R.color.clrbackground);
                rentallayer.setBackgroundResource(old ? R.color.clrbackground : R.color.colorPrimary);
                oldtext.setTextColor(getResources().getColor(old ? R.color.clrwhite : R.color.cltblack));
                rentaltext.setTextColor(getResources().getColor(old ? R.color.cltblack : R.color.clrwhite));
                // The new fragment brings fresh empty slots, so old URIs would misalign slot
                // indexes and be uploaded with the other form.
                photos.clear();
                // A new instance on each switch, so text typed on the other tab is dropped.
                Fragment fragment = old ? new FragOld() : new FragRental();
                getFragmentManager().beginTransaction().replace(R.id.fragment_place, fragment).commit();
            }
        };
        oldlayer.setOnClickListener(tabs);
        rentallayer.setOnClickListener(tabs);
        // Invoking the listener by hand opens the screen on the used-item tab.
        tabs.onClick(oldlayer);

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    /**
     * A tap on the form's photo text or on any slot picks a photo into the slots.
     */
    public void SetPhotoSlots(View addphototext, final ImageView... slots) {
        // The text and every slot share one listener, so any tap fills the next free slot, not the
        // slot that was tapped.
        View.OnClickListener addphoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickPhoto(slots);
            }
        };
        addphototext.setOnClickListener(addphoto);
        for (ImageView slot : slots) {
            slot.setOnClickListener(addphoto);
        }
    }

    /**
     * Flags every empty field; true when all are filled and both categories are chosen (position 0
     * of a category spinner is its prompt).
     */
    public boolean CheckForm(Spinner parentcat, Spinner childcat, EditText... fields) {
        boolean checkemptystatus = true;
        if (parentcat.getSelectedItemPosition() == 0 || childcat.getSelectedItemPosition() == 0) {
            Toast.makeText(context, "Please select category", Toast.LENGTH_SHORT).show();
            checkemptystatus = false;
        }
        // The loop does not stop at the first empty field, so every empty field shows its error
        // together with any category toast.
        for (EditText field : fields) {
            if (field.getText().length() == 0) {
                field.setError("Required");
                checkemptystatus = false;
            }
        }
        return checkemptystatus;
    }

    /**
     * Picks one image from the gallery into the first free slot of the shown form.
     */
    public void PickPhoto(ImageView... slots) {
        // Stored so the result that arrives later knows which form's slots to fill.
        photoslots = slots;
        // The count is checked here before the picker opens. For example, with 4 slots already
        // holding 4 photos, the toast reads "Only 4 photos can be added" and no gallery opens.
        if (photos.size() == slots.length) {
            Toast.makeText(context, "Only " + slots.length + " photos can be added", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or one without data, leaves photos and slots unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_PHOTO) {
            pickedphoto = data.getData();
            OfferCrop(pickedphoto);
        } else if (requestCode == CROP_PHOTO) {
            // The crop intent sets "return-data", so a crop app may return the cropped image
            // inline as the "data" bitmap.
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap == null) {
                // With no bitmap, the URI returned by the crop app is used if there is one;
                // otherwise the original gallery URI.
                AddPhoto(data.getData() != null ? data.getData() : pickedphoto);
                return;
            }
            // The millisecond timestamp gives each crop its own cache file, so earlier crops still
            // listed in photos are not overwritten. The bitmap is saved as a JPEG at quality 90,
            // and its file URI goes into the slots.
            File file = new File(getCacheDir(), "crop" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                AddPhoto(Uri.fromFile(file));
            } catch (IOException e) {
                // If the write fails, the uncropped gallery image takes the slot instead.
                e.printStackTrace();
                AddPhoto(pickedphoto);
            }
        }
    }

    /**
     * Offers the apps that can crop the image, each as a CropingOption; with none, the image is
     * taken as it is.
     */
    void OfferCrop(final Uri uri) {
        // The intent asks for a square 1:1 crop, scaled to 400 by 400, returned inline.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        PackageManager packageManager = getPackageManager();
        final List<CropingOption> options = new ArrayList<>();
        // Each matching activity gets its own copy of the intent pinned to its component, so the
        // chosen app is started directly rather than through a system chooser.
        for (ResolveInfo res : packageManager.queryIntentActivities(intent, 0)) {
            CropingOption option = new CropingOption();
            option.title = res.loadLabel(packageManager);
            option.appIntent = new Intent(intent);
            option.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            options.add(option);
        }
        // When no crop app is installed, the image is added uncropped with no dialog.
        if (options.isEmpty()) {
            AddPhoto(uri);
            return;
        }
        CharSequence[] titles = new CharSequence[options.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = options.get(i).title;
        }
        new AlertDialog.Builder(context)
                .setTitle("Crop with")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cropped result returns to onActivityResult under CROP_PHOTO.
                        startActivityForResult(options.get(which).appIntent, CROP_PHOTO);
                    }
                })
                .setNegativeButton("No crop", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // "No crop" adds the gallery image as it is.
                        AddPhoto(uri);
                    }
                })
                .show();
    }

    /**
     * Sets the image into slot photos.size() and only then appends, so slot i always shows
     * photos.get(i).
     */
    void AddPhoto(Uri uri) {
        photoslots[photos.size()].setImageURI(uri);
        photos.add(uri);
    }

    /**
     * Posts the form's fields with the photos picked so far; on success My listing opens.
     */
    public void PostAd(RequestParams params) {
        // Parts are named img1, img2 and so on in pick order, with type image/jpeg. A URI that
        // cannot be opened is logged and left out, and the other parts keep their numbers.
        for (int i = 0; i < photos.size(); i++) {
            try {
                params.put("img" + (i + 1), getContentResolver().openInputStream(photos.get(i)), "img" + (i + 1) + ".jpg", "image/jpeg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        final AlertDialog dialog = new SpotsDialog(context);
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("PostAd", " " + API.baseUrl + API.version + API.api_products);
        // The key travels as the access-token query parameter; params carry the form's fields
        // along with the photo streams.
        client.post(API.baseUrl + API.version + API.api_products + "?access-token=" + auth_key, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner dialog shows when the request starts, and each handler below
                // dismisses it.
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The server's message is shown whatever the status; only status "true" moves
                    // on to My listing.
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    if (response.getString("status").equals("true")) {
                        Intent intent = new Intent(context, MyListingActivity.class);
                        // Finishing before starting the next screen removes this form from the
                        // back stack.
                        finish();
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A response missing "message" or "status" ends here with no navigation, and
                    // the dialog is still dismissed after the catch.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            // This overload receives a plain-text error body, and the next one receives a JSON
            // error body; both only log and dismiss the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("PostAd", "onFailure" + responseString);
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("PostAd", "onFailure" + errorResponse);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key works as on the other drawer screens: it closes an open drawer, else shows
        // the exit dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Globals.ExitDialog(AdPostActivityFragment.this);
        }
    }
}
