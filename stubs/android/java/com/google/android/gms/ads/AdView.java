/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads), an ad service that is not rebuilt
 * here: a plain grey box with the word "Ad" that loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
        setTextColor(0xFF555555);
    }

    public void loadAd(AdRequest request) {
    }
}
