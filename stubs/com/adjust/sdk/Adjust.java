package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the Adjust SDK (attribution is not rebuilt): logs each event it would track. */
public class Adjust {
    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.eventToken);
    }
}
