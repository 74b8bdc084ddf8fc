package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the ONE store IAP client (billing is not rebuilt). The ONE store service counts as
 * installed when the package SERVICE_PACKAGE is; without it, connect asks for the update or
 * install flow. The login and the owned purchases (one set of purchase JSON per product type) are
 * kept in the app's preferences. The login and purchase flows start the store's activity for
 * result; handleLoginData and handlePurchaseData finish them. A purchase answers unpaid
 * (RESULT_USER_CANCELED) unless a test has called setPurchasesApproved(true). Every callback comes
 * on the main looper.
 */
public class PurchaseClient {
    public static final String SERVICE_PACKAGE = "com.onestore.service";
    private static final String LOGGED_IN = "logged_in";

    private static boolean sPurchasesApproved = false;

    private final Context mContext;
    private final SharedPreferences mStore;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoginFlowListener mLoginFlow;
    private PurchaseFlowListener mPurchaseFlow;
    private JSONObject mPurchase;

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    /**
     * publicKey is ignored and every purchase gets an empty signature, so nothing here checks a
     * signature, unlike ONE store's client, which verifies purchases with this key.
     */
    public PurchaseClient(Context context, String publicKey) {
        mContext = context;
        mStore = context.getSharedPreferences("onestore-stand-in", Context.MODE_PRIVATE);
    }

    /** For tests only: whether a finished purchase flow is paid. */
    public static void setPurchasesApproved(boolean approved) {
        sPurchasesApproved = approved;
    }

    public static void launchUpdateOrInstallFlow(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICE_PACKAGE)));
    }

    public void connect(final ServiceConnectionListener listener) {
        try {
            mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            mHandler.post(listener::onConnected);
        } catch (PackageManager.NameNotFoundException e) {
            mHandler.post(listener::onErrorNeedUpdateException);
        }
    }

    public void terminate() {
        mLoginFlow = null;
        mPurchaseFlow = null;
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        if (mStore.getBoolean(LOGGED_IN, false)) {
            mHandler.post(listener::onSuccess);
        } else {
            mHandler.post(() -> listener.onError(IapResult.RESULT_NEED_LOGIN));
        }
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        mLoginFlow = listener;
        activity.startActivityForResult(new Intent("com.onestore.iap.LOGIN").setPackage(SERVICE_PACKAGE), requestCode);
    }

    /**
     * The data intent is ignored, so any activity result completes the login, whereas ONE store's
     * client reads the outcome from it.
     */
    public boolean handleLoginData(Intent data) {
        final LoginFlowListener listener = mLoginFlow;
        if (listener == null) {
            return false;
        }
        mLoginFlow = null;
        mStore.edit().putBoolean(LOGGED_IN, true).apply();
        mHandler.post(listener::onSuccess);
        return true;
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        try {
            mPurchase = new JSONObject().put("productId", productId).put("productType", productType)
                    .put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        mPurchaseFlow = listener;
        activity.startActivityForResult(new Intent("com.onestore.iap.PURCHASE").setPackage(SERVICE_PACKAGE), requestCode);
    }

    /**
     * The data intent is ignored here too, so whether the purchase is paid rests only on
     * setPurchasesApproved, unlike ONE store's client, which reads the result from the intent.
     */
    public boolean handlePurchaseData(Intent data) {
        final PurchaseFlowListener listener = mPurchaseFlow;
        if (listener == null) {
            return false;
        }
        mPurchaseFlow = null;
        if (!sPurchasesApproved) {
            mHandler.post(() -> listener.onError(IapResult.RESULT_USER_CANCELED));
            return true;
        }
        try {
            mPurchase.put("purchaseId", UUID.randomUUID().toString()).put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String type = mPurchase.optString("productType");
        Set<String> owned = new HashSet<>(mStore.getStringSet(type, new HashSet<>()));
        owned.add(mPurchase.toString());
        mStore.edit().putStringSet(type, owned).apply();
        final PurchaseData purchaseData = new PurchaseData(mPurchase.toString(), "");
        mHandler.post(() -> listener.onSuccess(purchaseData));
        return true;
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> purchases = new ArrayList<>();
        for (String json : mStore.getStringSet(productType, new HashSet<>())) {
            purchases.add(new PurchaseData(json, ""));
        }
        mHandler.post(() -> listener.onSuccess(purchases, productType));
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        String type = purchaseData == null ? "" : purchaseData.mJson.optString("productType");
        Set<String> owned = new HashSet<>(mStore.getStringSet(type, new HashSet<>()));
        if (purchaseData != null && owned.remove(purchaseData.getPurchaseData())) {
            mStore.edit().putStringSet(type, owned).apply();
            mHandler.post(() -> listener.onSuccess(purchaseData));
        } else {
            mHandler.post(() -> listener.onError(IapResult.RESULT_ITEM_NOT_OWNED));
        }
    }
}
