package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): a load's callback. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
