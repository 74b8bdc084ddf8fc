/*
 * Runs Google Play billing through SDKHelper with a BillingClient whose static approval switch
 * decides whether purchases go through. The test class runs under Game.OtherPackage, where
 * checkSDKInit is already true right after start, unlike in the ONE store tests. The first test
 * buys, is refused a second buy, queries, refreshes on resume and consumes twice. The others cover
 * refused payments, malformed requests, and buying a product that was queried first.
 */
package com.dorvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.dorvolin.sdk.SDKHelper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Game.OtherPackage.class)
public class GoogleBillingPaymentTest {
    /**
     * The same payload, p1, comes back in the consume answer.
     */
    private static final String GEM = "{\"product_id\":\"gem\",\"product_type\":\"inapp\",\"payload\":\"p1\"}";
    /**
     * The answer when nothing is owned; the start also sends it to the Lua global
     * queryPurchaseCallback.
     */
    private static final String NO_PURCHASES = "{\"purchases\":[],\"code\":0}";

    @After
    public void unpaid() {
        // The switch is static, so it is turned off again after each test to keep the tests
        // independent.
        BillingClient.setPurchasesApproved(false);
    }

    @Test
    public void buysQueriesConsumesAndRefreshesOnResume() throws Exception {
        ActivityController<AppActivity> game = Game.start();
        assertTrue(SDKHelper.checkSDKInit());
        // contains instead of equals, because the global can receive more than one answer.
        assertTrue(Game.lua("queryPurchaseCallback").contains(NO_PURCHASES));

        // The product's details are not cached yet: the purchase waits for them.
        BillingClient.setPurchasesApproved(true);
        // With approval off, the same request answers code 1 with "BillingResponseCode = 1", as
        // the second test shows.
        SDKHelper.onPayment(GEM, 5);
        JSONObject bought = new JSONObject(Game.lua("#5").get(0)).getJSONArray("purchases").getJSONObject(0);
        assertEquals("gem", bought.getString("product_id"));

        // Cached now: buys at once, and the store refuses what is owned already.
        SDKHelper.onPayment(GEM, 6);
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"BillingResponseCode = 7\"}"), Game.lua("#6"));

        SDKHelper.queryPurchases("", 7);
        JSONObject owned = new JSONObject(Game.lua("#7").get(0)).getJSONArray("purchases").getJSONObject(0);
        assertEquals(bought.getString("purchase_id"), owned.getString("purchase_id"));

        // Resuming queries purchases again and sends them to the global, so the last entry must
        // hold the purchase just made.
        game.pause().resume();
        List<String> refreshed = Game.lua("queryPurchaseCallback");
        assertEquals(bought.getString("purchase_id"), new JSONObject(refreshed.get(refreshed.size() - 1))
                .getJSONArray("purchases").getJSONObject(0).getString("purchase_id"));

        SDKHelper.consumePurchase(GEM, 8);
        // The first consume answers code 0 with the purchase and its payload.
        JSONObject consumed = new JSONObject(Game.lua("#8").get(0));
        assertEquals(0, consumed.getInt("code"));
        assertEquals("p1", consumed.getJSONArray("purchases").getJSONObject(0).getString("payload"));
        SDKHelper.consumePurchase(GEM, 9);
        // Consuming again answers code 8 and "failed".
        assertEquals(List.of("{\"code\":8,\"error_msg\":\"failed\"}"), Game.lua("#9"));
        SDKHelper.queryPurchases("", 10);
        assertEquals(List.of(NO_PURCHASES), Game.lua("#10"));
    }

    @Test
    public void unpaidPurchasesAndBadRequestsAnswerErrors() {
        Game.start();
        SDKHelper.onPayment(GEM, 5);
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"BillingResponseCode = 1\"}"), Game.lua("#5"));
        SDKHelper.onPayment("{\"product_id\":\"gem\"}", 6);
        // A request without product_type and payload is refused at once, with the message exactly
        // as written, spaces included.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"onPayment  failed \"}"), Game.lua("#6"));
        SDKHelper.queryProducts("{\"productIds\":[]}", 7);
        // An empty list and a missing productIds are refused the same way.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"queryProducts  failed \"}"), Game.lua("#7"));
        SDKHelper.queryProducts("{}", 8);
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"queryProducts  failed \"}"), Game.lua("#8"));
    }

    @Test
    public void queriedProductsAreBoughtAtOnce() {
        Game.start();
        SDKHelper.queryProducts("{\"productIds\":[\"gem\",\"coin\"]}", 5);
        // A successful product query sends nothing to its callback.
        assertEquals(List.of(), Game.lua("#5"));
        BillingClient.setPurchasesApproved(true);
        SDKHelper.onPayment(GEM.replace("gem", "coin"), 6);
        // Coin was only queried, never bought, and its purchase completes with no wait, as in the
        // cached case of the first test.
        assertTrue(Game.lua("#6").get(0).contains("\"product_id\":\"coin\""));
    }
}
