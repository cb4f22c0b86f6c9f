package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK: there is no ad service to start. */
public class MobileAds {

    /**
     * Does nothing here; AdMob's initialize starts its SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
