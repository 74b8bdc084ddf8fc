package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Google Mobile Ads SDK (ads are not rebuilt). */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        // Only logs; the real call starts the ads SDK.
        Log.i("MobileAds", "initialized for " + applicationId);
    }
}
