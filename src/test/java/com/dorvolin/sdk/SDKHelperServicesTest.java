/*
 * Covers the other SDKHelper bridges: analytics, rewarded ads, messaging, Adjust and permissions,
 * each driven through a started AppActivity. Answers are read from Game.lua by callback handle or
 * Lua global name, and side effects from Game.log by tag and prefix. RewardedAd's static show
 * outcome is set by some tests and put back after each test, so the tests that don't set it get
 * the same outcome. The bridge log is also checked to see that each callback handle is released
 * exactly once.
 */
package com.dorvolin.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperServicesTest {

    @After
    public void playAdsToTheEnd() {
        // Puts back the outcome that the tests which don't set one rely on.
        RewardedAd.setShowOutcome(0, false);
    }

    @Test
    public void analyticsLogsNamedEventsAndUserProperties() {
        Game.start();
        SDKHelper.logEvent("{\"type\":1,\"name\":\"level_up\"}", -1);
        SDKHelper.logEvent("{\"type\":2,\"name\":\"ignored\"}", -1);
        // Only type 1 with a non-empty name is logged; the type 2 event and the empty name are
        // dropped, leaving one "level_up" event with an empty bundle.
        SDKHelper.logEvent("{\"type\":1,\"name\":\"\"}", -1);
        SDKHelper.setUserProperty("vip", "3");
        // A property with an empty name is dropped, so only vip = 3 is logged.
        SDKHelper.setUserProperty("", "ignored");
        assertEquals(List.of("level_up Bundle[{}]"), Game.log("FirebaseAnalytics", "event "));
        assertEquals(List.of("vip = 3"), Game.log("FirebaseAnalytics", "user property "));
    }

    @Test
    public void rewardedAdsShowWhenLoadedElseLoad() {
        Game.start();
        SDKHelper.showAdmob("{\"admob_index\":1}", 5);
        // The ad plays and closes; the next one for that index starts loading.
        shadowOf(Looper.getMainLooper()).runOneTask();
        SDKHelper.showAdmob("{\"admob_index\":1}", 6);
        assertEquals(List.of("{\"code\":0}"), Game.lua("#5"));
        // The first show answers code 0; the second show on index 1 sends two info_code answers to
        // one handle, 1 then 2.
        assertEquals(List.of("{\"info_code\":1}", "{\"info_code\":2}"), Game.lua("#6"));

        // A handle is released once, after its last answer.
        assertEquals(List.of("#5", "#6"), Game.log("Cocos2dxLuaJavaBridge", "release "));

        SDKHelper.showAdmob("{\"admob_index\":9}", 7);
        // An index of 9 gets no answer at all.
        assertEquals(List.of(), Game.lua("#7"));
    }

    @Test
    public void rewardedAdsAnswerAFailedOrUnrewardedShow() {
        Game.start();
        RewardedAd.setShowOutcome(0, true);
        SDKHelper.showAdmob("no index", 5);
        // Params that are not JSON still lead to a show, and with this outcome the callback gets
        // code 100.
        assertEquals(List.of("{\"code\":100}"), Game.lua("#5"));

        // Error code 1 reloads the ad, whose answer follows.
        RewardedAd.setShowOutcome(1, false);
        SDKHelper.showAdmob("{\"admob_index\":2}", 6);
        // The show's answer comes first and the reload's second, both on handle 6.
        assertEquals(List.of("{\"code\":1}", "{\"info_code\":2}"), Game.lua("#6"));
        assertEquals(List.of("#5", "#6"), Game.log("Cocos2dxLuaJavaBridge", "release "));
    }

    @Test
    public void messagingAnswersTheTokenAndTopicChanges() throws Exception {
        Game.start();
        SDKHelper.getFCMToken("", 5);
        JSONObject token = new JSONObject(Game.lua("#5").get(0));
        assertEquals(0, token.getInt("code"));
        // Only checks that some token came back; its value is not checked.
        assertTrue(token.getString("token").length() > 0);

        SDKHelper.changeSubscriptionStatus("{\"topic\":\"news\",\"status\":1}", 6);
        assertEquals(List.of("{\"code\":0,\"topic\":\"news\"}"), Game.lua("#6"));
        // The subscribed topic appears in the messaging log.
        assertEquals(List.of("[news]"), Game.log("FirebaseMessaging", "topics "));
        SDKHelper.changeSubscriptionStatus("{\"topic\":\"news\",\"status\":0}", 7);
        assertEquals(List.of("{\"code\":0,\"topic\":\"news\"}"), Game.lua("#7"));
        SDKHelper.changeSubscriptionStatus("{\"topic\":\"no news!\",\"status\":1}", 8);
        // The invalid name fails the task, and error passes Firebase's message through unchanged.
        assertEquals(List.of("{\"code\":1,\"error_msg\":\"Invalid topic name: no news!\"}"), Game.lua("#8"));
        SDKHelper.changeSubscriptionStatus("{\"status\":1}", 9);
        // A missing topic fails while parsing and answers code 1 without starting a task.
        assertEquals(1, new JSONObject(Game.lua("#9").get(0)).getInt("code"));
    }

    @Test
    public void trackEventReachesAdjust() {
        Game.start();
        SDKHelper.trackEvent("abc123");
        assertEquals(List.of("abc123"), Game.log("Adjust", "event "));
    }

    @Test
    public void permissionsAreCheckedAskedForAndAnswered() {
        ActivityController<AppActivity> game = Game.start();
        // Nothing is granted yet, so config 3 (both bits) gives 0.
        assertEquals(0, SDKHelper.checkPermission(3));
        SDKHelper.showPermission(3);
        ShadowActivity.PermissionsRequest request = shadowOf(game.get()).getLastRequestedPermission();
        // The request code is the config, and both permissions are asked for in PERMISSIONS order.
        assertEquals(3, request.requestCode);
        String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};
        assertArrayEquals(both, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only READ_PHONE_STATE is granted before the result arrives; the grantResults passed here
        // are not read.
        game.get().onRequestPermissionsResult(3, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, SDKHelper.checkPermission(1));
        assertEquals(0, SDKHelper.checkPermission(3));
        // Config 3 still lacks PROCESS_OUTGOING_CALLS, so the result is 0.
        assertEquals(List.of("{\"config\":3,\"result\":0}"), Game.lua("permissionCallback"));

        // What is granted already is answered without asking.
        SDKHelper.showPermission(1);
        assertEquals(List.of("{\"config\":3,\"result\":0}", "{\"config\":1,\"result\":1}"), Game.lua("permissionCallback"));
        // The last request is still the one with code 3, which proves no new request was made.
        assertEquals(3, shadowOf(game.get()).getLastRequestedPermission().requestCode);
    }
}
