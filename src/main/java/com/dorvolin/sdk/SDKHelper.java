/*
 * Static bridge between Lua, through Cocos2d-x, and the Android SDK helpers. initSDK, called once
 * on an instance, stores the activity and builds the payment, login, analytics, AdMob, messaging
 * and permission helpers in static fields. The static methods Lua calls then forward to those
 * helpers, and the lifecycle methods forward activity events to them. Replies to Lua go through
 * runOnGL or callOnGL, which queue the Lua call on the GL thread. The forwarders read fields that
 * initSDK sets, so initSDK must run before any of them.
 */
package com.dorvolin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorvolin.login.BaseLoginHelper;
import com.dorvolin.payment.BasePaymentHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKHelper {
    private static String TAG = "SDKHelper";

    private static Cocos2dxActivity mActivity;
    private static BasePaymentHelper mPaymentHelper;
    private static BaseLoginHelper mLoginHelper;
    private static EGOFirebaseAnalytics mEgoFirebaseAnalytics;
    private static EGOFirebaseAdmob mEgoFirebaseAdmob;
    private static EGOFirebaseCloundMessage mEgoFCM;
    private static PermissionHelper permissionHelper;

    /**
     * Ordinal into BasePaymentHelper.PaymentType. initSDK sets it and getPaymentType returns it.
     */
    public static int default_pay_type = 1;

    public static final int REQ_CODE_ONE_STORE_LOGIN = 1000;
    public static final int REQ_CODE_ONE_STORE_PURCHAS = 1001;

    public static final int REQ_CODE_GOOGLE_LOGIN = 2000;


    public void initSDK(Cocos2dxActivity activity) {

        // Must be set first, because getPackageName on the next lines reads it.
        mActivity = activity;

        // Payment type index into BasePaymentHelper.PaymentType, chosen by package name
        if (getPackageName().equals("com.nani.ego.kr.aos")) {
            default_pay_type = 1;
        } else {
            default_pay_type = 0;
        }

        // values() follows declaration order, so the chosen helper depends on the order of
        // PaymentType: type 1 for the matched package, type 0 for every other package.
        mPaymentHelper = BasePaymentHelper.getPayment(BasePaymentHelper.PaymentType.values()[default_pay_type]);
        mPaymentHelper.initSDK(mActivity);

        mLoginHelper = new BaseLoginHelper();
        mLoginHelper.initSDK(mActivity);

        mEgoFirebaseAnalytics = new EGOFirebaseAnalytics();
        mEgoFirebaseAnalytics.initSDK(mActivity);

        mEgoFirebaseAdmob = new EGOFirebaseAdmob();
        // The AdMob initSDK starts loading its rewarded ads right away.
        mEgoFirebaseAdmob.initSDK(mActivity);

        mEgoFCM = new EGOFirebaseCloundMessage();
        mEgoFCM.initSDK(mActivity);

        permissionHelper = new PermissionHelper();
        permissionHelper.initActivity(mActivity);
    }

    public void onStart() {
        mLoginHelper.onStart();
    }
    public void onDestroy() {
        mPaymentHelper.onDestroy();
    }

    public void onResume() {
        mPaymentHelper.onResume();
    }

    /**
     * Every result goes to both helpers, login first, and no request-code filtering happens here.
     */
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        mLoginHelper.onActivityResult(requestCode , resultCode, data);
        mPaymentHelper.onActivityResult(requestCode , resultCode, data);
    }

    public static void runOnGL(final int luafunc , final String retData) {
        // -1 and 0 mean there is no Lua function to call, so the reply is dropped.
        if ( luafunc == -1 || luafunc == 0 ) {
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Calls the function and then releases the handle, so a handle passed here must
                // not be used again. callOnGL is for a reply that has another reply after it.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luafunc, retData);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luafunc);
            }
        });
    }

    /**
     * Like runOnGL, but the handle is not released, for a reply that a later runOnGL to the same
     * handle follows.
     */
    public static void callOnGL(final int luafunc , final String retData) {
        if ( luafunc == -1 || luafunc == 0 ) {
            return;
        }
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luafunc, retData);
            }
        });
    }

    /**
     * Calls a global Lua function by name on the GL thread. Any exception it throws is caught and
     * ignored.
     */
    public static void callLuaStatic(final String luafunc, final String retData) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luafunc, retData);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts a log line to the UI thread and returns 1 right away, without waiting for it.
     */
    public static int test(int a) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG , "test----->");
            }
        });
        return 1;

    }

    public static int getPaymentType() {
        return default_pay_type;
    }

    public static String getPackageName() {
        return mActivity.getApplication().getPackageName();
    }

    public static int checkPermission(int config) {
        return permissionHelper.checkAllPermission(config);
    }

    public static void showPermission(int config) {
        Log.d(TAG,"    show permission =====  ");
        permissionHelper.startPermission(config);
    }

    /**
     * Reports only the payment helper's init state.
     */
    public static boolean checkSDKInit() {

        Log.d(TAG , "checkinit===");
        return mPaymentHelper.checkHasInit();

    }

    public static void onLoginPayment(final String paramInfo, final int callbackLua) {

        Log.d(TAG , "onLoginPayment");
        mPaymentHelper.onLoginPayment(paramInfo, callbackLua);
    }

    public static void onPayment(final String paramInfo, final int callbackLua) {
        mPaymentHelper.onPayment(paramInfo,callbackLua);
    }

    public static void queryPurchases(final String paramInfo, final int callbackLua) {
        mPaymentHelper.queryPurchase(paramInfo, callbackLua);
    }

    public static void queryProducts(final String paramInfo, final int callbackLua) {
        mPaymentHelper.queryProducts(paramInfo, callbackLua);
    }

    public static void consumePurchase(final String paramInfo, final int callbackLua) {
        mPaymentHelper.consumePurchase(paramInfo, callbackLua);
    }
    public static void checkSign( final String paramInfo, final int callbackLua) {
        mLoginHelper.checkSign(paramInfo , callbackLua);
    }

    public static void sign(final String paramInfo, final int callbackLua) {
         mLoginHelper.signIn(paramInfo , callbackLua);
    }
    public static void signOut(final String paramInfo, final int callbackLua) {
        mLoginHelper.signOut(paramInfo , callbackLua);
    }

    public static void logEvent(final String paramInfo, final int callbackLua) {
        mEgoFirebaseAnalytics.logEvent(paramInfo , callbackLua);
    }

    public static void setUserProperty(final String paramInfo, final String propertyValue) {
        mEgoFirebaseAnalytics.setUserProperty(paramInfo, propertyValue);
    }

    public static void showAdmob(final String paramInfo, final int callbackLua) {
        mEgoFirebaseAdmob.showAdmob(paramInfo, callbackLua);
    }

    public static void getFCMToken(final String params_str, final int callbackLua) {
        mEgoFCM.getToken(params_str, callbackLua);
    }

    public static void changeSubscriptionStatus(final String params_str, final int callbackLua) {
        mEgoFCM.changeSubscriptionStatus(params_str, callbackLua);
    }

    public static void trackEvent(final String paramInfo) {
        EGOAdjust.trackEvent(paramInfo);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app flags. Any exception yields false, so the app is
     * treated as a release build.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    //debug:0, release:1, error:2
    public static int retApkRelease() {
        // Returns 2 when initSDK has not yet stored the activity.
        if (null == mActivity) {
            return 2;
        }
        
        boolean isApkInDebug = false;
        try {
            // Same check as isApkInDebug, but an exception here yields 2 instead of being treated
            // as release.
            ApplicationInfo info = mActivity.getApplicationInfo();
            isApkInDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return 2;
        }    
        return isApkInDebug ? 0 : 1;
    }
}
