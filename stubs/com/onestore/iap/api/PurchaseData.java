package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for ONE store IAP (billing is not rebuilt): a purchase, read from its JSON. */
public class PurchaseData {
    private final String mPurchaseData;
    private final String mSignature;
    final JSONObject mJson;

    PurchaseData(String purchaseData, String signature) {
        mPurchaseData = purchaseData;
        mSignature = signature;
        try {
            mJson = new JSONObject(purchaseData);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getProductId() {
        return mJson.optString("productId");
    }

    public String getPurchaseId() {
        return mJson.optString("purchaseId");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getPurchaseData() {
        return mPurchaseData;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return mPurchaseData;
    }
}
