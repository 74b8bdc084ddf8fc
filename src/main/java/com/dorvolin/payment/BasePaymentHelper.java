/*
 * Sets out what SDKHelper needs from a store and picks a store implementation by PaymentType.
 * Subclasses share the activity, two readiness flags and the handle of the Lua callback that is
 * waiting. checkHasInit reports ready only when both flags are set. Every answer goes through
 * showPaymentCallback, which wraps errors in JSON and clears the waiting handle.
 */
package com.dorvolin.payment;

import android.content.Intent;

import com.dorvolin.sdk.SDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What SDKHelper calls on a store. Each helper answers the Lua callback kept in
 * mPurchaseCallbackFunc through showPaymentCallback; -1 means nobody is waiting.
 */
public abstract class BasePaymentHelper {

    /** SDKHelper.default_pay_type is an ordinal of this enum. */
    public enum PaymentType { GOOGLE, ONESTORE }

    /**
     * Resolved on the concrete subclass, so each store logs under its own class name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Cocos2dxActivity mActivity;
    protected boolean mInitResult = false;
    protected boolean mBillingSupported = false;
    protected int mPurchaseCallbackFunc = -1;

    public static BasePaymentHelper getPayment(PaymentType type) {
        // Any value other than ONESTORE, null included, gives the Google Play implementation.
        return type == PaymentType.ONESTORE ? new OneStorePayment() : new GoogleBillingPayment();
    }

    public abstract void initSDK(Cocos2dxActivity activity);

    public abstract void onLoginPayment(String paramInfo, int callback);

    public abstract void onPayment(String paramInfo, int callback);

    public abstract void queryPurchase(String paramInfo, int callback);

    public abstract void queryProducts(String paramInfo, int callback);

    public abstract void consumePurchase(String paramInfo, int callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * No-op by default, for stores with nothing to refresh on resume.
     */
    public void onResume() {
    }

    /**
     * No-op by default, for stores that hold nothing to release.
     */
    public void onDestroy() {
    }

    public boolean checkHasInit() {
        return mInitResult && mBillingSupported;
    }

    /**
     * Status 0 sends msg as it is; any other status sends {"code":status,"error_msg":msg}. The
     * callback is released by runOnGL, so it is cleared here.
     */
    protected void showPaymentCallback(String msg, int status) {
        String result = msg;
        // With status 0 the caller must already pass JSON; for example status 1 and "failed"
        // become {"code":1,"error_msg":"failed"}.
        if (status != 0) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("code", status);
                obj.put("error_msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = obj.toString();
        }
        SDKHelper.runOnGL(mPurchaseCallbackFunc, result);
        mPurchaseCallbackFunc = -1;
    }
}
