/*
 * Bridges Google Play in-app billing to the game's scripting layer: JSON requests come in from the
 * game, and results go back as JSON or error strings through showPaymentCallback, or through a
 * named Lua static function. A purchase request first looks up cached SkuDetails; on a miss it
 * queries Play, and the details response itself launches the billing flow for the pending product
 * id. Completed purchases arrive in the purchases-updated listener, are cached by SKU in
 * processPurchases, and that cache is what consumePurchase later looks up. Every Play call goes
 * through executeServiceRequest, which reconnects first when the service is not known to be
 * connected.
 */
package com.dorvolin.payment;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorvolin.sdk.SDKHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only INAPP products are queried and bought; the connection flag, activity and callback id are
 * fields inherited from BasePaymentHelper.
 */
public class GoogleBillingPayment extends BasePaymentHelper {

    /**
     * Filled by processPurchases, keyed by SKU, with a later purchase of the same SKU replacing
     * the earlier one; consumePurchase reads its purchase token from here.
     */
    private HashMap<String,Purchase>        mHashPurchase    = new HashMap<>(); //保存查询到的信息
    /**
     * SkuDetails cached by SKU so a repeat purchase can launch the flow without another Play
     * query; the first entry stored for a SKU is kept.
     */
    private HashMap<String, SkuDetails>     mHashSkuDetails  = new HashMap<>();

    /**
     * Product id waiting for its SkuDetails; saveSkuDetail launches the purchase when that id
     * shows up in a details response, and buyProduct resets it to null once the flow is launched.
     */
    private String              mBuyProductId = null;
    private String              mBuyDevPayload = null;

    /**
     * Created in initSDK and used by every query, purchase and consume call, so initSDK has to run
     * before any of them.
     */
    private BillingClient mBillingClient;

    @Override
    public void initSDK(Cocos2dxActivity mActivity) {
        this.mActivity = mActivity;
        // Purchase results are delivered to mPurchaseUpdateListener, not returned from
        // launchBillingFlow; enablePendingPurchases is required by the library before build.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(mPurchaseUpdateListener).enablePendingPurchases().build();
        mInitResult     = true;
        // Once connected, purchases already owned are queried with callback id -1, which sends
        // them to the Lua function queryPurchaseCallback instead of the usual payment callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                queryPurchase("",-1);
            }
        });
    }

    @Override
    public void onResume() {
        // A value of -1 means the last request was one of these internal queries, so coming back
        // to the app re-reads owned purchases; after a game-issued request the id is different and
        // no query runs on resume.
        if (mPurchaseCallbackFunc == -1){
            queryPurchase("",-1);
        }
    }

    @Override
    public void onPayment(String productInfo, int contextCallback) {
        // The callback id is shared by every request, so it is overwritten here and any reply
        // still pending for an older request goes through this new id.
        mPurchaseCallbackFunc = contextCallback;
        try {
            JSONObject jsonObject = new JSONObject(productInfo);
            String productId = jsonObject.getString("product_id");
            String productType = jsonObject.getString("product_type");
            String devPayload = jsonObject.getString("payload");
            Log.d(TAG,"onPayment  devPayload  =  "+devPayload);
            Log.d(TAG,"onPayment  productType =  "+productType);
            Log.d(TAG,"onPayment  productId   =  "+productId);

            // Stored before the lookup so the asynchronous details response can recognise which
            // product to buy.
            mBuyProductId = productId;
            mBuyDevPayload = devPayload;

            // Example: with product_id gem_100 not yet cached, queryProduct sends ["gem_100"] to
            // Play, mSkuDetailsResponseListener caches the result, and saveSkuDetail sees gem_100
            // equal to mBuyProductId and calls buyProduct.
            SkuDetails skuDetails = getSkuDetailByProduct(productId);
            if (skuDetails == null){
                List<String> list = new ArrayList<>();
                list.add(productId);
                queryProduct(list);
            }else{
                buyProduct(skuDetails);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showPaymentCallback("onPayment  failed ",1);
        }
    }

    @Override
    public void consumePurchase(String productInfo, int contextCallback) {
        // Expects the same JSON keys as onPayment; product_id selects the cached purchase, and
        // payload and product_type are only echoed back in the success reply.
        mPurchaseCallbackFunc = contextCallback;
        try {
            JSONObject jsonObject = new JSONObject(productInfo);
            final String productId = jsonObject.getString("product_id");
            final String devPayload = jsonObject.getString("payload");
            final String productType = jsonObject.getString("product_type");

            Log.d(TAG,"consumePurchase  productId   =  "+productId);

            // The cache holds only purchases seen by processPurchases since the last successful
            // queryPurchase, which clears it.
            Purchase purchase = mHashPurchase.get(productId);
            if (purchase != null){
                String token = purchase.getPurchaseToken();
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();

                // consumeAsync is called directly on mBillingClient rather than through
                // executeServiceRequest.
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.d(TAG,"consumePurchase result ==== code = "+ billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            JSONObject jsonObject = new JSONObject();
                            try{
                                JSONArray jsonArray=new JSONArray();
                                JSONObject itemobj=new JSONObject();//创建一个单体item
                                itemobj.put("payload",devPayload);
                                itemobj.put("product_id",productId);
                                // In this reply purchase_id holds the purchase token, whereas
                                // processPurchases puts the order id under the same key.
                                itemobj.put("purchase_id",purchaseToken);
                                jsonArray.put(itemobj);
                                jsonObject.put("product_type",productType);
                                jsonObject.put("purchases",jsonArray);
                                jsonObject.put("code",0);
                                String result = jsonObject.toString();
                                showPaymentCallback(result,0);
                            }catch(JSONException e){
                                e.printStackTrace();
                                showPaymentCallback("failed",1);
                            }
                        }else{
                            showPaymentCallback("failed",billingResult.getResponseCode());
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showPaymentCallback("onPayment  failed ",1);
        }
    }

    @Override
    public void queryPurchase(String paramInfo, int contextCallback) {
        // Passing -1 here selects the Lua static callback path in the success branch below.
        mPurchaseCallbackFunc = contextCallback;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Query purchases
                long startTime = System.currentTimeMillis();
                // queryPurchases returns synchronously from the library's local cache, so the
                // result is used right away in this runnable.
                Purchase.PurchasesResult queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Log.d(TAG, "Querying purchases elapsed time:" + (System.currentTimeMillis() - startTime) + " ms");
                if (mBillingClient == null || queryPurchases.getResponseCode()!= BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Billing client was null or result code ( " + queryPurchases.getResponseCode() + " )was bad - quitting");
                    showPaymentCallback("queryPurchase failed,code = " + queryPurchases.getResponseCode(),1);
                    return;
                }
                Log.d(TAG, "Query inventory was successful.");
                // Cleared only after a successful result, so a failed query leaves the earlier
                // purchases available for consumePurchase.
                mHashPurchase.clear();
                String luacallback = "";

                if (queryPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // An empty luacallback makes processPurchases reply through
                    // showPaymentCallback, a non-empty one through SDKHelper.callLuaStatic.
                    if (mPurchaseCallbackFunc == -1){
                        luacallback = "queryPurchaseCallback";
                    }
                    processPurchases(queryPurchases.getPurchasesList(), luacallback);
                } else if(queryPurchases.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.d(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                    showPaymentCallback("failed ,user cancelled",1);
                } else {
                    Log.d(TAG, "onPurchasesUpdated() got unknown resultCode: " + queryPurchases.getResponseCode());
                    showPaymentCallback("failed,error = "+queryPurchases.getResponseCode(),1);
                }
            }
        });
    }

    @Override
    public void onLoginPayment(String account, int contextCallback) {
        // Acts only as a connection check: when the client is already connected nothing is
        // reported, and a reconnect has no follow-up task, so only a connection failure calls
        // back.
        mPurchaseCallbackFunc = contextCallback;
        if (mBillingClient == null){
            showPaymentCallback("failed init failed ",1);
            return;
        }
        // mBillingSupported is set by startServiceConnection on a successful setup and cleared
        // when the service disconnects.
        if (!mBillingSupported){
            startServiceConnection(null);
        }
    }

    @Override
    public void queryProducts(String productsInfo, int contextCallback) {
        mPurchaseCallbackFunc = contextCallback;
        try {
            JSONObject jsonObject = new JSONObject(productsInfo);
            // Expects an object like {"productIds":["a","b"]}; an empty array reaches queryProduct
            // and is reported as a failure there.
            JSONArray jsonArray = jsonObject.getJSONArray("productIds");

            List<String> list = new ArrayList<>();
            String id;
            for (int i = 0; i < jsonArray.length(); i++) {
                id = jsonArray.getString(i);
                list.add(id);
            }
            queryProduct(list);
        } catch (JSONException e) {
            e.printStackTrace();
            showPaymentCallback("queryProducts  failed ",1);
        }
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data){

    }


    /***
     *   query product  and buy product method;
     *
     */
    private final SkuDetailsResponseListener mSkuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult == null) {
                Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
                showPaymentCallback("queryProducts  failed billingResult == null",1);
                return;
            }
            // Only OK with a non-null list caches details; every other code answers with status 1
            // and puts the numeric code at the end of the message.
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    if (skuDetailsList == null) {
                        Log.w(TAG, "queryProducts onSkuDetailsResponse: null SkuDetails list");
                        showPaymentCallback("queryProducts failed  skuDetailsList == null",1);
                    } else {
                        // Saving may also launch a purchase, because saveSkuDetail checks each SKU
                        // against mBuyProductId.
                        saveSkuDetail(skuDetailsList);
                        Log.i(TAG, "queryProducts onSkuDetailsResponse: count " + skuDetailsList.size());
                    }
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    Log.e(TAG, "queryProducts onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    showPaymentCallback("queryProducts SkuDetailsResponseListener  onSkuDetailsResponse == null"+responseCode,1);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "queryProducts onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    showPaymentCallback("queryProducts SkuDetailsResponseListener  onSkuDetailsResponse == null"+responseCode,1);
                    break;
                // These response codes are not expected.
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                default:
                    Log.wtf(TAG, "queryProducts onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    showPaymentCallback("queryProducts SkuDetailsResponseListener  onSkuDetailsResponse == null"+responseCode,1);
            }
        }
    };
    private void queryProduct(final List<String>  skuList){
        // Returns before touching Play, since SkuDetailsParams is built from this list.
        if (skuList.isEmpty()){
            showPaymentCallback("queryProducts  failed ",1);
            return;
        }
        // The list is captured by the runnable, which can run later, after a reconnect.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.INAPP)
                        .setSkusList(skuList)
                        .build();
                Log.i(TAG, "querySkuDetailsAsync skuLit = " + skuList.toString());
                // The response is handled by the shared mSkuDetailsResponseListener, which serves
                // both queryProducts and purchase lookups.
                mBillingClient.querySkuDetailsAsync(skuDetailsParams, mSkuDetailsResponseListener);
            }
        });
    }

    private void buyProduct(final SkuDetails skuDetails){
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                // The flow needs full SkuDetails from Play; a product id alone is not enough,
                // which is why onPayment queries details first.
                BillingFlowParams flowParams = builder.setSkuDetails(skuDetails).build();
                mBillingClient.launchBillingFlow(mActivity,flowParams);
                // Cleared after launching so a later details response for the same SKU, for
                // example from queryProducts, does not open a second flow.
                mBuyProductId = null;
            }
        });
    }

    private SkuDetails getSkuDetailByProduct(String productId){
        return mHashSkuDetails.get(productId);
    }

    /**
     * A SKU already cached keeps its old entry, but the purchase is still launched with the
     * details just received.
     */
    private void saveSkuDetail(List<SkuDetails> skuDetailsList){
        for (SkuDetails skuDetails: skuDetailsList) {
            String product = skuDetails.getSku();
            SkuDetails skuTmp = mHashSkuDetails.get(product);
            if (skuTmp ==null){
                mHashSkuDetails.put(product,skuDetails);
            }
            // The id is compared against every SKU in the response, so a batch that includes the
            // pending id still triggers the purchase once.
            if (mBuyProductId != null){
                if (product.equals(mBuyProductId)){
                    buyProduct(skuDetails);
                }
            }
        }
    }


    /**
     * Receives the outcome of each launchBillingFlow; OK replies go to the stored callback id
     * because processPurchases gets an empty Lua callback name.
     */
    private final PurchasesUpdatedListener mPurchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
            if (billingResult == null) {
                Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
                showPaymentCallback("onPurchasesUpdated: null BillingResult",1);
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d(TAG, "onPurchasesUpdated: responseCode:" + responseCode + ", debugMessage:" + debugMessage);
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchaseList == null) {
                        // A null list reaches processPurchases, which reports it as a failure with
                        // status 1.
                        processPurchases(null, "");
                    } else {
                        processPurchases(purchaseList, "");
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    showPaymentCallback("BillingResponseCode = "+responseCode,1);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.e(TAG, "onPurchasesUpdated: The user already owns this item");
                    showPaymentCallback("BillingResponseCode = "+responseCode,1);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys.");
                    showPaymentCallback("BillingResponseCode = "+responseCode,1);
                    break;
            }
        }
    };

    /**
     * When the service is not known to be connected, the request waits for setup; a failed setup
     * reports an error and the runnable is dropped.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mBillingSupported) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }
    /**
     * Builds {"purchases":[...],"code":0}, where each item carries payload, purchaseData,
     * product_id, signature and purchase_id, and caches each purchase by SKU for consumePurchase.
     */
    private void processPurchases( List<Purchase> purchaseList,String luaCallback) {
        if (purchaseList == null){
            showPaymentCallback("failed processPurchases SIZE == 0",1);
            return;
        }
        Log.d(TAG, "processPurchases: size = " + purchaseList.size());
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray=new JSONArray();
            for ( Purchase purchase :purchaseList ) {
                mHashPurchase.put(purchase.getSku(),purchase);
                JSONObject itemobj=new JSONObject();//创建一个单体item
                itemobj.put("payload",purchase.getDeveloperPayload());
                // The original purchase JSON is passed on together with its signature so the
                // receiver can check the two against each other.
                itemobj.put("purchaseData",purchase.getOriginalJson());
                itemobj.put("product_id",purchase.getSku());
                itemobj.put("signature",purchase.getSignature());
                itemobj.put("purchase_id",purchase.getOrderId());
                jsonArray.put(itemobj);
            }
            jsonObject.put("purchases",jsonArray);
            jsonObject.put("code",0);

            String message = jsonObject.toString();
            Log.d(TAG,"processPurchases == "+message);
            // The empty string marks the normal reply path; a name such as queryPurchaseCallback
            // calls that Lua static function with the same JSON.
            if (luaCallback.equals("")) {
                Log.d(TAG, "processPurchases luaCallback ===== ");
                showPaymentCallback(message,0);
            } else {
                Log.d(TAG, "processPurchases luaStaticCallback ===== ");
                SDKHelper.callLuaStatic(luaCallback, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showPaymentCallback("failed",1);
        }
    }

    /**
     * Each call registers a new state listener on the same client; executeOnSuccess runs only
     * after a setup result of OK and may be null.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Set before running the task so any executeServiceRequest it makes runs
                    // directly instead of reconnecting again.
                    mBillingSupported = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    showPaymentCallback("BillingClientStateListener connect failed  ",1);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest start a new connection
                // before it runs its request.
                mBillingSupported = false;
                showPaymentCallback("BillingClientStateListener connect failed  ",1);
            }
        });
    }
}
