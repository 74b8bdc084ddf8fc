/*
 * Forwards Lua requests to FirebaseAnalytics. initSDK obtains the instance that setUserProperty
 * and logEvent both use, so it must run first.
 */
package com.dorvolin.sdk;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class EGOFirebaseAnalytics {
    private Cocos2dxActivity mActivity = null;
    private final String TAG = getClass().getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics = null;

    public EGOFirebaseAnalytics() {}

    public void initSDK(Cocos2dxActivity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
    }
    public void setUserProperty(final String paramInfo, final String propertyValue) {
        // paramInfo must be non-null, and an empty property name sets nothing.
        if (!paramInfo.equals("")) {
            mFirebaseAnalytics.setUserProperty(paramInfo, propertyValue);
        }
    }
    public void logEvent(String paramInfo, int callbackLua) {
        String name = "";
        try {
            JSONObject jsonParam = new JSONObject(paramInfo);
            int type = jsonParam.getInt("type");
            Bundle mBundle = new Bundle();
            // Only type 1 supplies an event name, so any other type leaves name empty and logs
            // nothing. The bundle is always sent empty: {"type":1,"name":"level_up"} logs level_up
            // with no parameters.
            if (type == 1) {
                name = jsonParam.getString("name");
            }
            if (!name.equals("")) {
                mFirebaseAnalytics.logEvent(name, mBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
