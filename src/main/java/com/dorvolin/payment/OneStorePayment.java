/*
 * Connects a Cocos2d-x game to the ONE store in-app purchase SDK. The game calls initSDK,
 * onLoginPayment, onPayment, queryPurchase and consumePurchase with JSON argument strings and
 * integer callback ids, and results come back as JSON or error strings through
 * showPaymentCallback, with status 0 for success and 1 for failure. Setup must come first:
 * initWithCallback builds a PurchaseClient, its connect listener starts a billing-support check,
 * and payment and query refuse to run until that check sets mBillingSupported. SDK requests are
 * posted to the UI thread, and the login and purchase flows finish only when the host activity
 * forwards its results to onActivityResult. Purchases seen in query and purchase results are
 * cached by product id so that consumePurchase can find them.
 */
package com.dorvolin.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dorvolin.sdk.SDKHelper;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePayment extends BasePaymentHelper {

    /**
     * Passed as the version argument to the billing-support, login, purchase, query and consume
     * requests; the constructor, connect and launchUpdateOrInstallFlow take no version.
     */
    private final static int IAP_API_VERSION = 5;

    /**
     * Replaced on each initWithCallback and set to null by onDestroy; consumePurchase,
     * loadLoginFlow and checkBillingSupportedAndLoadPurchases test it for null before use, while
     * onPayment and queryPurchase rely on mBillingSupported instead.
     */
    private PurchaseClient mPurchaseClient;
    /**
     * Handed to the PurchaseClient constructor together with the activity each time a client is
     * built.
     */
    private final String mPublicKey = "YOUR_ONESTORE_PUBLIC_KEY";

    /**
     * Log prefix that tells instances apart, set in initSDK from the clock to a value from 1 to
     * 999; for example a time ending in 2000 ms gives 2000 % 999 + 1 = 3. It is assigned after
     * initWithCallback runs, so that call's first log line prints 0.
     */
    private int one_id;

    /**
     * Product id to last seen PurchaseData, filled by savePurchaseData from query and purchase
     * results; consumePurchase can consume only what is in here.
     */
    private HashMap<String, PurchaseData> mHashPurchaseDatas = new HashMap<String, PurchaseData>();

    /**
     * Given to connect in initWithCallback. Its three callbacks keep mInitResult in step with the
     * connection, which onLoginPayment reads to decide whether to reconnect.
     */
    PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
        @Override
        public void onConnected() {
            Log.d(TAG, one_id + " Onestore Service connected");
            mInitResult = true;
            // -1 keeps the callback id already stored, so the billing result goes to whichever
            // callback was set last, such as the one onLoginPayment passed to initWithCallback.
            checkBillingSupportedAndLoadPurchases(-1);
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, one_id + " Onestore Service disconnected");
            mInitResult = false;
            // Clearing mInitResult makes the next onLoginPayment build and connect a new client.
            showPaymentCallback("Service disconnected", 1);
        }

        @Override
        public void onErrorNeedUpdateException() {
            Log.d(TAG, one_id + " Onestore Need Update");
            mInitResult = false;
            // mInitResult stays false, so after the user updates ONE store a later onLoginPayment
            // connects again; nothing reconnects on its own.
            updateOrInstallOneStoreService();
        }
    };

    /**
     * Result of isBillingSupportedAsync. Only onSuccess sets mBillingSupported to true, and
     * onPayment and queryPurchase refuse every request until it does.
     */
    PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, one_id + " isBillingSupportedAsync onSuccess");
            mBillingSupported = true;

            // The success payload is just {"code":0}; the same shape is sent for a successful
            // login.
            JSONObject billObj = new JSONObject();
            try {
                billObj.put("code", 0);
                String result = billObj.toString();
                showPaymentCallback(result, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(IapResult result) {
            mBillingSupported = false;
            Log.e(TAG, one_id + " isBillingSupportedAsync onError, " + result.toString());

            String errMsg = result.toString();
            showPaymentCallback(errMsg, 1);

            // A need-login result first reports the error and then starts the login flow with -1,
            // so the same stored callback can receive the error and later the login outcome.
            if (IapResult.RESULT_NEED_LOGIN == result) {
                loadLoginFlow("", -1);
            }
        }

        @Override
        public void onErrorRemoteException() {
            mBillingSupported = false;
            Log.e(TAG, one_id + " isBillingSupportedAsync onError, \u65e0\u6cd5\u8fde\u63a5ONE STORE\u670d\u52a1");
            String errMsg = "onErrorRemoteException";
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorSecurityException() {
            mBillingSupported = false;
            Log.e(TAG, one_id + " isBillingSupportedAsync onError, \u5e94\u7528\u72b6\u6001\u5f02\u5e38\u4e0b\u8bf7\u6c42\u652f\u4ed8");
            String errMsg = "onErrorSecurityException";
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorNeedUpdateException() {
            mBillingSupported = false;
            Log.e(TAG, one_id + " isBillingSupportedAsync onError, \u9700\u8981\u66f4\u65b0ONE STORE\u5ba2\u6237\u7aef");
            String errMsg = "onErrorNeedUpdateException";
            showPaymentCallback(errMsg, 1);
            updateOrInstallOneStoreService();
        }
    };


    /**
     * Shared listener for queryPurchase. Each returned purchase is turned into a JSON item and
     * also cached, and the product type the SDK reports is echoed back in the body.
     */
    PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
        @Override
        public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {

            JSONObject bodyObj = new JSONObject();
            try {
                JSONArray purchases = new JSONArray();
                // An empty list still succeeds, giving
                // {"product_type":...,"purchases":[],"code":0}.
                for (PurchaseData purchaseItem : purchaseDataList) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("payload", purchaseItem.getDeveloperPayload());
                    itemObj.put("purchaseData", purchaseItem.getPurchaseData());
                    itemObj.put("product_id", purchaseItem.getProductId());
                    itemObj.put("signature", purchaseItem.getSignature());
                    itemObj.put("purchase_id", purchaseItem.getPurchaseId());
                    // Caching here lets consumePurchase find products returned by a query, not
                    // only those bought through onPayment in this run.
                    savePurchaseData(purchaseItem);
                    purchases.put(itemObj);
                }
                bodyObj.put("product_type", productType);
                bodyObj.put("purchases", purchases);
                bodyObj.put("code", 0);

                String result = bodyObj.toString();
                showPaymentCallback(result, 0);

            } catch (JSONException e) {
                e.printStackTrace();
                // Items cached before the JSON failure stay in the map even though the callback
                // only gets "failed".
                showPaymentCallback("failed", 1);
            }
        }

        @Override
        public void onError(IapResult result) {
            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, " + result.toString());
            String errMsg = result.toString();
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorRemoteException() {
            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u65e0\u6cd5\u8fde\u63a5ONE store\u670d\u52a1 ");
            String errMsg = "onErrorRemoteException";
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorSecurityException() {
            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u5e94\u7528\u72b6\u6001\u5f02\u5e38\u4e0b\u8bf7\u6c42\u652f\u4ed8 ");
            String errMsg = "onErrorSecurityException";
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorNeedUpdateException() {
            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u9700\u8981\u66f4\u65b0ONE store\u5ba2\u6237\u7aef");
            String errMsg = "onErrorNeedUpdateException";
            showPaymentCallback(errMsg, 1);
        }
    };

    /**
     * Used by loadLoginFlow; the SDK calls it after the login case of onActivityResult passes the
     * returned Intent to handleLoginData.
     */
    PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
        @Override
        public void onSuccess() {
            JSONObject bodyObj = new JSONObject();
            try {
                bodyObj.put("code", 0);
                String result = bodyObj.toString();
                showPaymentCallback(result, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(IapResult result) {
            Log.e(TAG, one_id + " LoginFlowListener onError, " + result.toString());

            String errMsg = result.toString();
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorRemoteException() {
            Log.e(TAG, one_id + " LoginFlowListener onError, \u65e0\u6cd5\u8fde\u63a5ONE store\u670d\u52a1 ");
            String errMsg = "onErrorRemoteException";
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorSecurityException() {
            Log.e(TAG, one_id + " LoginFlowListener onError, \u5e94\u7528\u72b6\u6001\u5f02\u5e38\u4e0b\u8bf7\u6c42\u652f\u4ed8 ");
            String errMsg = "onErrorSecurityException";
            showPaymentCallback(errMsg, 1);
        }

        @Override
        public void onErrorNeedUpdateException() {
            Log.e(TAG, one_id + " LoginFlowListener onError, \u9700\u8981\u66f4\u65b0ONE store\u5ba2\u6237\u7aef");
            String errMsg = "onErrorNeedUpdateException";
            showPaymentCallback(errMsg, 1);
            // Besides reporting the error, opens the ONE store update or install screen.
            updateOrInstallOneStoreService();
        }
    };


    @Override
    public void initSDK(Cocos2dxActivity activity) {
        mActivity = activity;

        initWithCallback(-1);
        one_id = (int)(System.currentTimeMillis()%999 + 1);
        Log.d(TAG, one_id + " onestore pay initSDK");
    }

    /**
     * A callback of -1 keeps the current mPurchaseCallbackFunc; any other value replaces it, so
     * the billing result after connecting reaches the caller.
     */
    public void initWithCallback(int callback) {
        Log.d(TAG, one_id + " PurchaseClient init call back");
        if (callback != -1) {
            mPurchaseCallbackFunc = callback;
        }

        // A fresh client is built on every call, after the old one is terminated. The connect
        // result comes back through mServiceConnectionListener.
        if (mPurchaseClient != null) {
            mPurchaseClient.terminate();
        }
        mPurchaseClient = new PurchaseClient(mActivity, mPublicKey);
        mPurchaseClient.connect(mServiceConnectionListener);
    }

    /**
     * Resets both flags so that onPayment and queryPurchase refuse and onLoginPayment reconnects;
     * the purchase cache is kept.
     */
    public void onDestroy() {
        mInitResult = false;
        mBillingSupported = false;
        Log.d(TAG, one_id + " PurchaseClient terminate");
        mPurchaseClient.terminate();
        mPurchaseClient = null;
    }

    @Override
    public void queryProducts(String args, int callback) {

    }

    /**
     * args must hold product_id, product_type and payload; a missing key throws inside the
     * UI-thread task and is reported as "failed" with status 1.
     */
    @Override
    public void onPayment(final String args, int callback) {
        // Stored before the billing check so that even a refusal reaches this caller's callback.
        mPurchaseCallbackFunc = callback;
        if (!mBillingSupported) {
            Log.d(TAG, one_id + " PurchaseClient is not initialized, on payment");
            showPaymentCallback("mBillingSupported == false", 1);
            return;
        }

        Log.d(TAG, one_id + " launchPurchaseFlowAsync  args  =  " + args);

        // Parsing and the SDK call both happen on the UI thread, so errors in args are reported
        // asynchronously rather than before onPayment returns.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject obj = new JSONObject(args);
                    String productID = obj.getString("product_id");
                    String productType = obj.getString("product_type");
                    String devPayload = obj.getString("payload");

                    Log.d(TAG, one_id + " launchPurchaseFlowAsync  devPayload  =  " + devPayload);
                    Log.d(TAG, one_id + " launchPurchaseFlowAsync  productType =  " + productType);
                    Log.d(TAG, one_id + " launchPurchaseFlowAsync  productId   =  " + productID);

                    // The purchase case in onActivityResult hands the returned Intent to
                    // handlePurchaseData, which is how this listener gets its result.
                    mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, mActivity, SDKHelper.REQ_CODE_ONE_STORE_PURCHAS, productID, "", productType, devPayload , "", false ,
                                                            new PurchaseClient.PurchaseFlowListener()
                    {
                        @Override
                        public void onSuccess(PurchaseData purchaseData) {
                            Log.d(TAG, one_id + " launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
                            savePurchaseData(purchaseData);
                            JSONObject bodyObj = new JSONObject();
                            try {
                                JSONArray purchases = new JSONArray();
                                JSONObject itemObj = new JSONObject();
                                itemObj.put("payload", purchaseData.getDeveloperPayload());
                                itemObj.put("purchaseData", purchaseData.getPurchaseData());
                                itemObj.put("product_id", purchaseData.getProductId());
                                itemObj.put("signature", purchaseData.getSignature());
                                itemObj.put("purchase_id", purchaseData.getPurchaseId());

                                purchases.put(itemObj);
                                bodyObj.put("purchases", purchases);
                                bodyObj.put("code", 0);

                                String result = bodyObj.toString();
                                showPaymentCallback(result, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showPaymentCallback("failed", 1);
                            }

                        }

                        @Override
                        public void onError(IapResult result) {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, " + result.toString());
                            String errMsg = result.toString();
                            showPaymentCallback(errMsg, 1);
                        }

                        @Override
                        public void onErrorRemoteException() {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u65e0\u6cd5\u8fde\u63a5ONE store\u670d\u52a1 ");
                            String errMsg = "onErrorRemoteException";
                            showPaymentCallback(errMsg, 1);
                        }

                        @Override
                        public void onErrorSecurityException() {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u5e94\u7528\u72b6\u6001\u5f02\u5e38\u4e0b\u8bf7\u6c42\u652f\u4ed8 ");
                            String errMsg = "onErrorSecurityException";
                            showPaymentCallback(errMsg, 1);
                        }

                        @Override
                        public void onErrorNeedUpdateException() {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u9700\u8981\u66f4\u65b0ONE store\u5ba2\u6237\u7aef");
                            String errMsg = "onErrorNeedUpdateException";
                            showPaymentCallback(errMsg, 1);
                            updateOrInstallOneStoreService();
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    showPaymentCallback("failed", 1);
                }
            }
        });
    }

    @Override
    public void queryPurchase(final String args, int callback) {
        mPurchaseCallbackFunc = callback;
        if (!mBillingSupported) {
            Log.d(TAG, one_id + " PurchaseClient is not initialized, query purchase");
            showPaymentCallback("mPurchaseClient == null", 1);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(args);
                    String productType = obj.getString("product_type");
                    mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType, mQueryPurchaseListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showPaymentCallback("failed", 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SDKHelper.REQ_CODE_ONE_STORE_LOGIN:  //login flow
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // A false return is only logged; no result is sent to the callback in that
                    // case.
                    if (!mPurchaseClient.handleLoginData(data)) {
                        Log.e(TAG, one_id + " onActivityResult handleLoginData false ");
                    }
                } else
                {
                    Log.e(TAG, one_id + " onActivityResult user canceled");
                }
            }
            break;
            case SDKHelper.REQ_CODE_ONE_STORE_PURCHAS: {  //purchase flow
                if (resultCode == Activity.RESULT_OK)
                {
                    // As with login, a false return is only logged and the purchase listener may
                    // never report.
                    if (!mPurchaseClient.handlePurchaseData(data)) {
                        Log.e(TAG, one_id + " onActivityResult handlePurchaseData false ");
                    }
                } else
                {
                    // A non-OK purchase result is reported as code 2 with status 1, so the game
                    // can tell it apart from SDK errors. A cancelled login reports nothing to the
                    // callback.
                    JSONObject bodyObj = new JSONObject();
                    try {
                        bodyObj.put("code", 2);
                        showPaymentCallback(bodyObj.toString(), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, one_id + " onActivityResult user canceled");
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onLoginPayment(String args, int callback) {
        JSONObject obj = new JSONObject();

        if (checkHasInit()) {
            try {
                obj.put("code", 1);
                obj.put("error_msg", "sdk unInit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKHelper.runOnGL(callback, obj.toString());

            Log.d(TAG, one_id + " onLoginPayment  1111");
            return;
        }

        if (!mInitResult) {
            Log.d(TAG, one_id + " onLoginPayment 2222");
            // The callback id is stored by initWithCallback, so the billing result after the
            // connection reaches this caller.
            initWithCallback(callback);
            return;
        }
        if (!mBillingSupported) {
            Log.d(TAG, one_id + " onLoginPayment 333");
            checkBillingSupportedAndLoadPurchases(callback);
            return;
        }else {
            try {
                obj.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, one_id + " onLoginPayment 4444");
            SDKHelper.runOnGL(callback, obj.toString());
        }
    }

    @Override
    public void consumePurchase(final String args, int callback) {
        mPurchaseCallbackFunc = callback;
        if(mPurchaseClient == null) {
            Log.d(TAG, one_id + " PurchaseClient is not initialized, consume purchase");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject obj = new JSONObject(args);
                    String productID = obj.getString("product_id");
                    final String productType = obj.getString("product_type");

                    Log.d(TAG, one_id + " launchPurchaseFlowAsync  productId   =  " + productID);
                    // Only products cached by savePurchaseData can be found here; an unknown id
                    // yields null. The entry stays in the map after a successful consume.
                    PurchaseData purchaseData = getPurchaseDataByID(productID);
                    mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener(){
                        @Override
                        public void onSuccess(PurchaseData purchaseData) {
                            JSONObject bodyObj = new JSONObject();
                            try {
                                JSONArray purchases = new JSONArray();
                                JSONObject itemObj = new JSONObject();
                                itemObj.put("payload", purchaseData.getDeveloperPayload());
                                itemObj.put("product_id", purchaseData.getProductId());
                                itemObj.put("purchase_id", purchaseData.getPurchaseId());

                                purchases.put(itemObj);
                                // product_type comes from the caller's args, captured as a final
                                // local, not from the SDK.
                                bodyObj.put("product_type", productType);
                                bodyObj.put("purchases", purchases);
                                bodyObj.put("code", 0);

                                String result = bodyObj.toString();
                                showPaymentCallback(result, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showPaymentCallback("failed", 1);
                            }
                        }

                        @Override
                        public void onError(IapResult result) {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, " + result.toString());
                            String errMsg = result.toString();
                            showPaymentCallback(errMsg, 1);
                        }

                        @Override
                        public void onErrorRemoteException() {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u65e0\u6cd5\u8fde\u63a5ONE store\u670d\u52a1 ");
                            String errMsg = "onErrorRemoteException";
                            showPaymentCallback(errMsg, 1);
                        }

                        @Override
                        public void onErrorSecurityException() {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u5e94\u7528\u72b6\u6001\u5f02\u5e38\u4e0b\u8bf7\u6c42\u652f\u4ed8 ");
                            String errMsg = "onErrorSecurityException";
                            showPaymentCallback(errMsg, 1);
                        }

                        @Override
                        public void onErrorNeedUpdateException() {
                            Log.e(TAG, one_id + " launchPurchaseFlowAsync onError, \u9700\u8981\u66f4\u65b0ONE store\u5ba2\u6237\u7aef");
                            String errMsg = "onErrorNeedUpdateException";
                            showPaymentCallback(errMsg, 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showPaymentCallback("failed", 1);
                }
            }
        });
    }

    private void loadLoginFlow(String args, int callback) {

        if (callback != -1) {
            mPurchaseCallbackFunc = callback;
        }

        if(mPurchaseClient == null) {
            Log.d(TAG, one_id + " PurchaseClient is not initialized, load login flow");
            showPaymentCallback("mPurchaseClient == null", 1);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The result comes back through the login case in onActivityResult.
                mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, mActivity, SDKHelper.REQ_CODE_ONE_STORE_LOGIN, mLoginFlowListener);
            }
        });
    }

    private void checkBillingSupportedAndLoadPurchases(int callback) {
        // Only asks for billing support; the outcome arrives at mBillingSupportedListener, which
        // reports it and sets mBillingSupported.
        Log.d(TAG, one_id + " checkBillingSupportedAndLoadPurchases()");

        if (callback != -1) {
            mPurchaseCallbackFunc = callback;
        }

        if(mPurchaseClient == null) {
            Log.d(TAG, one_id + " PurchaseClient is not initialized, check billing support");
            showPaymentCallback("mPurchaseClient == null", 1);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
            }
        });
    }


    private void updateOrInstallOneStoreService() {
        // Starts the SDK's static update-or-install flow on the UI thread; after it, the client is
        // not reconnected here, so onLoginPayment must be called again.
        Log.d(TAG, one_id + " updateOrInstallOneStoreService");
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PurchaseClient.launchUpdateOrInstallFlow(mActivity);
            }
        });
    }

    private PurchaseData getPurchaseDataByID(String productID) {
        // Returns null when the product has not been seen in a query or purchase result.
        return mHashPurchaseDatas.get(productID);
    }

    private void savePurchaseData(PurchaseData purchaseItem) {
        // Null items are skipped; the key is the product id, so only the most recent purchase of
        // each product is consumable.
        if (purchaseItem == null) return;

        String productID = purchaseItem.getProductId();
        mHashPurchaseDatas.put(productID, purchaseItem);  // 直接会覆盖
    }


}
