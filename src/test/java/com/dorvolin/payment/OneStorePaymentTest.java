/*
 * Runs ONE store payments through SDKHelper, where login, purchase and the service install each go
 * through an activity that the test answers by hand. PurchaseClient's static approval switch
 * decides whether a purchase succeeds, and it is turned off after every test. startLoggedIn brings
 * the game to a ready store, which the purchase tests need before they buy. The last test starts
 * without the store service to cover the install prompt, a late login and shutdown on destroy.
 */
package com.dorvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvolin.sdk.SDKHelper;
import com.onestore.iap.api.PurchaseClient;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneStorePaymentTest {
    private static final String GEM = "{\"product_id\":\"gem\",\"product_type\":\"inapp\",\"payload\":\"p1\"}";

    @After
    public void unpaid() {
        PurchaseClient.setPurchasesApproved(false);
    }

    /** Answers the store activity that the app started last with the request code expected. */
    private static void finishStoreActivity(ActivityController<AppActivity> game, int requestCode, int resultCode) {
        // Answers through the shadow, which calls AppActivity.onActivityResult as the real store
        // screen's result would.
        ShadowActivity activity = shadowOf(game.get());
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        // Fails the test if the activity started last is not the expected one, for example a
        // purchase screen where a login was awaited.
        assertEquals(requestCode, started.requestCode);
        activity.receiveResult(started.intent, resultCode, new Intent());
        // Called after the result is delivered, so the answers it leads to exist before the caller
        // reads them.
        Game.idle();
    }

    /** Starts the game and logs in to ONE store, as the start asks for. */
    private static ActivityController<AppActivity> startLoggedIn() {
        ActivityController<AppActivity> game = Game.start();
        // Not ready yet: the start opened the login activity, which is still waiting for its
        // result.
        assertFalse(SDKHelper.checkSDKInit());
        finishStoreActivity(game, SDKHelper.REQ_CODE_ONE_STORE_LOGIN, Activity.RESULT_OK);
        // Once the login screen has returned OK, onLoginPayment answers code 0.
        SDKHelper.onLoginPayment("", 5);
        assertEquals(List.of("{\"code\":0}"), Game.lua("#5"));
        assertTrue(SDKHelper.checkSDKInit());
        return game;
    }

    @Test
    public void logsInBuysQueriesAndConsumes() throws Exception {
        ActivityController<AppActivity> game = startLoggedIn();
        // A store that is ready answers at once through the first branch.
        SDKHelper.onLoginPayment("", 6);
        // The first branch here answers code 1 with "sdk unInit", even though the store is ready.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"sdk unInit\"}"), Game.lua("#6"));

        PurchaseClient.setPurchasesApproved(true);
        SDKHelper.onPayment(GEM, 7);
        // Nothing reaches callback 7 until the purchase screen is answered with the purchase
        // request code.
        finishStoreActivity(game, SDKHelper.REQ_CODE_ONE_STORE_PURCHAS, Activity.RESULT_OK);
        JSONObject bought = new JSONObject(Game.lua("#7").get(0)).getJSONArray("purchases").getJSONObject(0);
        assertEquals("gem", bought.getString("product_id"));
        assertEquals("p1", bought.getString("payload"));

        // The ONE store query needs product_type and repeats it in its answer.
        SDKHelper.queryPurchases("{\"product_type\":\"inapp\"}", 8);
        JSONObject owned = new JSONObject(Game.lua("#8").get(0));
        assertEquals("inapp", owned.getString("product_type"));
        assertEquals(bought.getString("purchase_id"), owned.getJSONArray("purchases").getJSONObject(0).getString("purchase_id"));

        SDKHelper.consumePurchase(GEM, 9);
        JSONObject consumed = new JSONObject(Game.lua("#9").get(0));
        assertEquals(0, consumed.getInt("code"));
        assertEquals(bought.getString("purchase_id"), consumed.getJSONArray("purchases").getJSONObject(0).getString("purchase_id"));
        SDKHelper.consumePurchase(GEM, 10);
        // The item was consumed just before, so the second consume answers RESULT_ITEM_NOT_OWNED.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"RESULT_ITEM_NOT_OWNED\"}"), Game.lua("#10"));
        SDKHelper.queryPurchases("{\"product_type\":\"inapp\"}", 11);
        // Keys come in the order product_type, purchases, code.
        assertEquals(List.of("{\"product_type\":\"inapp\",\"purchases\":[],\"code\":0}"), Game.lua("#11"));
    }

    @Test
    public void failedPurchasesAnswerErrors() {
        ActivityController<AppActivity> game = startLoggedIn();
        SDKHelper.onPayment(GEM, 6);
        finishStoreActivity(game, SDKHelper.REQ_CODE_ONE_STORE_PURCHAS, Activity.RESULT_OK);
        // With approval off, the screen returns OK but the store reports RESULT_USER_CANCELED,
        // sent as code 1.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"RESULT_USER_CANCELED\"}"), Game.lua("#6"));

        SDKHelper.onPayment(GEM, 7);
        finishStoreActivity(game, SDKHelper.REQ_CODE_ONE_STORE_PURCHAS, Activity.RESULT_CANCELED);
        // A cancelled screen sends the nested text {"code":2} as error_msg, with its quotes
        // escaped.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"{\\\"code\\\":2}\"}"), Game.lua("#7"));

        SDKHelper.onPayment("{}", 8);
        // Params with no product fields, or that are not JSON, answer "failed" at once, and no
        // store screen is opened.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"failed\"}"), Game.lua("#8"));
        SDKHelper.queryPurchases("not json", 9);
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"failed\"}"), Game.lua("#9"));
    }

    @Test
    public void withoutTheStoreServiceAsksForItsInstallThenConnectsAndTerminatesOnDestroy() {
        ActivityController<AppActivity> game = Game.startWithoutOneStore();
        // Without the service, the start opens a VIEW intent whose data ends with the service
        // package, asking the user to install it.
        Intent install = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getDataString().endsWith(PurchaseClient.SERVICE_PACKAGE));
        SDKHelper.onPayment(GEM, 5);
        // Until the service is there, purchases are refused with "mBillingSupported == false".
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"mBillingSupported == false\"}"), Game.lua("#5"));

        Game.installOneStoreService();
        SDKHelper.onLoginPayment("", 6);
        // After the install, the first login call answers RESULT_NEED_LOGIN and opens the login
        // screen, which is answered on the next line.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"RESULT_NEED_LOGIN\"}"), Game.lua("#6"));
        finishStoreActivity(game, SDKHelper.REQ_CODE_ONE_STORE_LOGIN, Activity.RESULT_OK);
        SDKHelper.onLoginPayment("", 7);
        assertEquals(List.of("{\"code\":0}"), Game.lua("#7"));
        assertTrue(SDKHelper.checkSDKInit());

        game.pause().stop().destroy();
        // Destroying the activity ends the store connection, so the SDK reports not ready again.
        assertFalse(SDKHelper.checkSDKInit());
    }
}
