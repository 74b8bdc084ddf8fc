package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Google Play Billing client (billing is not rebuilt). The store's owned
 * purchases are kept in the app's preferences, one set of purchase JSON per product type; an owned
 * product can't be bought again until it is consumed. A purchase answers unpaid (USER_CANCELED)
 * unless a test has called setPurchasesApproved(true).
 * Every callback comes on the main looper.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean sPurchasesApproved = false;

    private final SharedPreferences mOwned;
    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mOwned = context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
        mListener = listener;
    }

    /** For tests only: whether a launched billing flow is paid. */
    public static void setPurchasesApproved(boolean approved) {
        sPurchasesApproved = approved;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always reports OK after a main-looper post and never calls onBillingServiceDisconnected,
        // whereas the real client binds to the Play Store and can fail to connect.
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String json : mOwned.getStringSet(skuType, new HashSet<>())) {
            // Stored purchases carry an empty signature, unlike real ones, which Google Play
            // signs.
            purchases.add(new Purchase(json, ""));
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * Returns the flow's final outcome and also posts it to the listener. The real client shows
     * the Play purchase screen, returns only whether the flow launched, and reports the outcome
     * later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        for (Purchase owned : queryPurchases(params.skuDetails.type).getPurchasesList()) {
            if (owned.getSku().equals(sku)) {
                return answer(BillingResponseCode.ITEM_ALREADY_OWNED, null);
            }
        }
        if (!sPurchasesApproved) {
            return answer(BillingResponseCode.USER_CANCELED, null);
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis());
            Set<String> owned = new HashSet<>(mOwned.getStringSet(params.skuDetails.type, new HashSet<>()));
            owned.add(json.toString());
            mOwned.edit().putStringSet(params.skuDetails.type, owned).apply();
            return answer(BillingResponseCode.OK, Collections.singletonList(new Purchase(json.toString(), "")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the billing flow's result to the purchases listener. */
    private BillingResult answer(int responseCode, List<Purchase> purchases) {
        final BillingResult result = new BillingResult(responseCode, "");
        mHandler.post(() -> mListener.onPurchasesUpdated(result, purchases));
        return result;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (String type : mOwned.getAll().keySet()) {
            Set<String> owned = new HashSet<>(mOwned.getStringSet(type, new HashSet<>()));
            for (String json : owned) {
                if (new Purchase(json, "").getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(json);
                    mOwned.edit().putStringSet(type, owned).apply();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checking that a listener was set or that pending purchases were enabled,
         * where the real builder throws in either case.
         */
        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }
}
