package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for AdMob's banner: it shows "Ad" once a request is loaded. */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text Ad at once; AdMob fetches a banner over the network.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
