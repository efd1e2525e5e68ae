/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here). It is inflated
 * from the layout like the real banner, and loadAd shows a plain placeholder where the banner goes:
 * one solid shape with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFF607D8B);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
