/*
 * A plain holder that pairs a label and an icon with an Intent to launch.
 */
package com.velvono.goods.cropping;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {

    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
