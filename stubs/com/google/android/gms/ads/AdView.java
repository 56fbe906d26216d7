package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner: a plain placeholder that shows the word "Ad".
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
    }

    /**
     * This ignores the request, unlike the real banner, which fetches one.
     */
    public void loadAd(AdRequest request) {
    }
}
