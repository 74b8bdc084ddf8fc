/*
 * Sends an Adjust event built only from the token that Lua passes.
 */
package com.dorvolin.sdk;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class EGOAdjust {

    public static void trackEvent(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }
}
