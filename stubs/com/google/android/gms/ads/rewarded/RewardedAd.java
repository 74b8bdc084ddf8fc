package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): a load succeeds on the main
 * looper; show opens the ad, earns the reward and closes it, unless a test has made shows fail
 * or close early.
 */
public class RewardedAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static int sShowErrorCode = 0;
    private static boolean sClosedEarly = false;
    private boolean mLoaded = false;

    /**
     * Ignores the context and the ad unit id, which the real ad uses to request its ad.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    /** For tests only: shows fail with this error code, or with 0 play and close early or not. */
    public static void setShowOutcome(int errorCode, boolean closedEarly) {
        sShowErrorCode = errorCode;
        sClosedEarly = closedEarly;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        mHandler.post(() -> {
            mLoaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        mHandler.post(() -> {
            if (sShowErrorCode != 0) {
                callback.onRewardedAdFailedToShow(sShowErrorCode);
                return;
            }
            callback.onRewardedAdOpened();
            if (!sClosedEarly) {
                callback.onUserEarnedReward(new RewardItem() {
                });
            }
            callback.onRewardedAdClosed();
        });
    }
}
