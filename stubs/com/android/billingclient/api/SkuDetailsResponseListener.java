package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing is not rebuilt): a product query's listener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
