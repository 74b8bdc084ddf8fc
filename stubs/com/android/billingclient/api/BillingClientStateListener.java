package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing is not rebuilt): the connection's listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
