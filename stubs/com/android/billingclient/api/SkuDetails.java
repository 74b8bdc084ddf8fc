package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing is not rebuilt): a product's details. */
public class SkuDetails {
    private final String mSku;
    final String type;

    /**
     * Carries no price or title, unlike the real class, which reads them from Play's JSON.
     */
    SkuDetails(String sku, String type) {
        mSku = sku;
        this.type = type;
    }

    public String getSku() {
        return mSku;
    }
}
