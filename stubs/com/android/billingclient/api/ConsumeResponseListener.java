package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing is not rebuilt): a consume's listener. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
