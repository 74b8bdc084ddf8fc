/*
 * Preloads one AdMob rewarded ad per configured slot index and shows it when Lua asks, reporting
 * each outcome back through a Lua callback handle. initSDK fills the index-to-unit map and starts
 * a load for every index into mRewardedAdMap. showAdmob stores the caller's handle in a single
 * shared field, then on the UI thread either shows the loaded ad or starts a fresh load. The close
 * and show-failure callbacks, and the load callbacks built by createAndLoadRewardedAd, reply
 * through SDKHelper.runOnGL or callOnGL, after which the field goes back to -1. initSDK must run
 * before showAdmob, since mActivity and both maps are filled there.
 */
package com.dorvolin.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class EGOFirebaseAdmob {

    private final String TAG = getClass().getSimpleName();

    private Activity mActivity;
    /**
     * Handle of the Lua function waiting on the current show, with -1 meaning none. One field
     * serves all indexes, so a second showAdmob call before the first finishes replaces the handle
     * that the first show's callbacks will read.
     */
    private int mEGOFirebaseAdmobCallback = -1;

    /**
     * Per index, records whether onUserEarnedReward fired during the current show. showAdmob
     * resets it to false before showing, and onRewardedAdClosed reads it.
     */
    private Map<Integer , Boolean> bRewardedMap = new HashMap<>();
    private Map<Integer , String> admobIdMap = new HashMap<>();
    private String admob_unit_id_debug = "ca-app-pub-3940256099942544/5224354917";
    private String admob_app_id = "YOUR_ADMOB_APP_ID";
    /**
     * Current RewardedAd per index. A close, a show failure with code 1 and the not-loaded path
     * each replace the entry with a new load.
     */
    private Map<Integer, RewardedAd> mRewardedAdMap = new HashMap<>();

    public EGOFirebaseAdmob() {}

    public void initSDK(Cocos2dxActivity activity) {
        mActivity = activity;

        admobIdMap.put(1, "YOUR_ADMOB_AD_UNIT_ID_1");
        admobIdMap.put(2, "YOUR_ADMOB_AD_UNIT_ID_2");
        admobIdMap.put(3, "YOUR_ADMOB_AD_UNIT_ID_3");
        admobIdMap.put(4, "YOUR_ADMOB_AD_UNIT_ID_4");
        admobIdMap.put(5, "YOUR_ADMOB_AD_UNIT_ID_5");

        MobileAds.initialize(mActivity, admob_app_id);
        Iterator<Integer> iterator = admobIdMap.keySet().iterator();
        while(iterator.hasNext()) {
            int index = iterator.next();
            // Callback -1 makes these preloads silent, because runOnGL ignores -1, so Lua hears
            // nothing about them.
            RewardedAd rewardedAd = createAndLoadRewardedAd(getAdmobId(index), -1);
            mRewardedAdMap.put(index, rewardedAd);
        }
    }

    /**
     * In a debuggable build every index maps to admob_unit_id_debug. In a release build the
     * configured unit is used, and an index missing from admobIdMap also falls back to the debug
     * unit.
     */
    private String getAdmobId(int admob_index) {
        String admobId;
        if (SDKHelper.isApkInDebug(mActivity)) {
            admobId = admob_unit_id_debug;
        } else {
            if (null != admobIdMap.get(admob_index)) {
                admobId = admobIdMap.get(admob_index);
            } else {
                admobId = admob_unit_id_debug;
            }
        }
        return admobId;
    }

    /**
     * Starts an asynchronous load and returns the ad at once, before it has loaded. When the load
     * finishes, callback gets info_code 2 on success or 3 on failure through runOnGL, which also
     * releases the handle. With -1, nothing is sent.
     */
    public RewardedAd createAndLoadRewardedAd(String admobId, int callback) {
        RewardedAd rewardedAd = new RewardedAd(mActivity, admobId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.d(TAG, "#### ==== loadAd success " + admobId);
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("info_code", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKHelper.runOnGL(callback, retJson.toString());
            }

            @Override
            public void onRewardedAdFailedToLoad(int adError) {
                Log.d(TAG, "#### ==== loadAd failed " + admobId );
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("info_code", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKHelper.runOnGL(callback, retJson.toString());
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public void showAdmob(String paramInfo, int callbackLua) {
        // The handle is kept in the shared field so the ad callbacks, which run later on another
        // thread, can reach it.
        mEGOFirebaseAdmobCallback = callbackLua;
        // Default index used when the parameter JSON cannot be parsed or lacks admob_index. For
        // example, input "{}" makes getInt throw, the catch marks index 1 unrewarded, and index 1
        // is shown.
        int admob_index = 1;
        try {
            JSONObject jsonParam = new JSONObject(paramInfo);
            admob_index = jsonParam.getInt("admob_index");
            // Indexes outside admobIdMap (only 1 to 5 after initSDK) log and return with no reply
            // to Lua.
            if (null == admobIdMap.get(admob_index)) {
                Log.d(TAG, "#### admob index error: " + admob_index);
                return;
            } else {
                bRewardedMap.put(admob_index , false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bRewardedMap.put(admob_index , false);
        }
        // Copied into a final local so the anonymous callbacks below can capture it.
        final int admob_index_final = admob_index;
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // These callbacks are built inside r, which performs the actual show and is only
                // run from the UI-thread block below, after isLoaded has been checked.
                RewardedAdCallback adCallback = new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened() {
                Log.d(TAG, "#### onRewardedAdOpened");
            }

            public void onRewardedAdClosed() {
                // The next ad for this index starts loading before the reply is sent. Passing -1
                // keeps that load's outcome from reaching Lua.
                String admobId = getAdmobId(admob_index_final);
                RewardedAd adClosed =  createAndLoadRewardedAd(admobId, -1);
                mRewardedAdMap.put(admob_index_final, adClosed);
                // 100 means the ad closed without a reward, and 0 means onUserEarnedReward ran
                // before the close. For example, a reward followed by a close sends {"code":0}.
                int result = 100;
                if ( bRewardedMap.get(admob_index_final) ) {
                    result = 0;
                }
                Log.d(TAG, "#### onRewardedAdClosed code = " + result );

                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("code", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKHelper.runOnGL(mEGOFirebaseAdmobCallback, retJson.toString());
                // Reset so that no later callback replies to a handle that runOnGL has already
                // released.
                mEGOFirebaseAdmobCallback = -1;
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                bRewardedMap.put(admob_index_final, true);
                Log.d(TAG, "#### User Earned Reward");
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {

                Log.d(TAG, "#### onRewardedAdFailedToShow errorCode =  " + errorCode );
                Toast.makeText(mActivity, "onRewardedAdFailedToShow", Toast.LENGTH_SHORT).show();
                JSONObject retJson = new JSONObject();
                // Only error code 1 triggers a reload. That reload carries the pending callback,
                // so this reply keeps it and the load's answer releases it.
                if ( 1 == errorCode ) {
                    String admobId = getAdmobId(admob_index_final);
                    RewardedAd adFailedToShow = createAndLoadRewardedAd(admobId, mEGOFirebaseAdmobCallback);
                    mRewardedAdMap.put(admob_index_final, adFailedToShow);
                }
                try {
                    retJson.put("code", errorCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For any other code no reload starts, so the handle is released here and the map
                // keeps the ad that failed to show.
                if ( 1 == errorCode ) {
                    SDKHelper.callOnGL(mEGOFirebaseAdmobCallback, retJson.toString());
                } else {
                    SDKHelper.runOnGL(mEGOFirebaseAdmobCallback, retJson.toString());
                }
                mEGOFirebaseAdmobCallback = -1;
            }
        };
        RewardedAd rewardedAd = mRewardedAdMap.get(admob_index_final);
        rewardedAd.show(mActivity, adCallback);
        }
    };

        // The load check and the show run on the UI thread, while the parameter parsing above ran
        // on the caller's thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    RewardedAd rewardedAd = mRewardedAdMap.get(admob_index_final);
                    // Shows only an ad that is already loaded. Otherwise it starts a load and
                    // tells Lua info_code 1 right away, keeping the callback for the load's answer,
                    // which releases it.
                    if ( (null != rewardedAd) && rewardedAd.isLoaded() ) {
                        Log.d(TAG, "#### " + admob_index_final + " has been loaded, try show"  );
                        // Runs the show synchronously on this UI thread.
                        r.run();
                    } else {
                        Log.d(TAG, "#### " + admob_index_final + " not loaded, try load"  );
                        String admobId = getAdmobId(admob_index_final);
                        RewardedAd adNotLoaded =  createAndLoadRewardedAd(admobId, mEGOFirebaseAdmobCallback);
                        mRewardedAdMap.put(admob_index_final, adNotLoaded);

                        JSONObject retJson = new JSONObject();
                        retJson.put("info_code", 1);

                        SDKHelper.callOnGL(mEGOFirebaseAdmobCallback, retJson.toString());
                        mEGOFirebaseAdmobCallback = -1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
