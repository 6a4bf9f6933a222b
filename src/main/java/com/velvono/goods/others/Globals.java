package com.velvono.goods.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * State shared between screens, and the helpers every screen uses. ImageLoader must have been
 * initialised, as SplashActivity does, before LoadImage is called.
 */
public class Globals {
    public static int Page, Page2, responselength;
    public static String process_isNew, manufacturers_val, BrandType, PriceType, currentactivity;
    public static JSONArray imagesarray;

    public static void LoadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Asks before leaving; yes finishes the activity, no keeps it.
     */
    public static void ExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public static void CheckInternetConnection(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No internet connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
