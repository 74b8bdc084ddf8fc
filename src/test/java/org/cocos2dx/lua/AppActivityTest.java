/*
 * Robolectric tests of what AppActivity does at start and during phone calls. The SDK tests start
 * the game through Game.start and check SDKHelper's answers, or what reached Lua, once for the
 * manifest's package and once for Game.OtherPackage's. The call tests move the shadow
 * TelephonyManager through call states and read the background-music changes that Cocos2dxHelper
 * logged. Every read goes through Game.log, which first runs whatever the main looper holds.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorvolin.sdk.SDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Gives the shadow of the application's TelephonyManager; setting its call state notifies the
     * listeners registered with that manager.
     */
    private static ShadowTelephonyManager telephony() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Gives the background-music messages that Cocos2dxHelper logged, with the prefix cut off, so
     * each entry reads paused or resumed, in logging order.
     */
    private static List<String> music() {
        return Game.log("Cocos2dxHelper", "background music ");
    }

    @Test
    public void startsTheSdkWithOneStoreForThisPackage() {
        Game.start();
        // Game.start has installed the ONE store service, so for the manifest's package the SDK is
        // expected to report payment type 1.
        assertEquals("com.nani.ego.kr.aos", SDKHelper.getPackageName());
        assertEquals(1, SDKHelper.getPaymentType());
        assertEquals(1, SDKHelper.retApkRelease());
        assertEquals(1, SDKHelper.test(5));
        // Init is still expected to be unfinished even after start has run everything posted to
        // the main looper.
        assertFalse(SDKHelper.checkSDKInit());
    }

    @Test
    @Config(application = Game.OtherPackage.class)
    public void startsGooglePlayForAnotherPackage() {
        Game.start();
        assertEquals("com.nani.ego.gp", SDKHelper.getPackageName());
        assertEquals(0, SDKHelper.getPaymentType());
        // With Google Play, the global Lua function queryPurchaseCallback is expected to receive
        // an empty purchase list with code 0.
        assertEquals("{\"purchases\":[],\"code\":0}", Game.lua("queryPurchaseCallback").get(0));
    }

    @Test
    public void theActivitysCallListenerPausesTheMusicDuringACall() {
        Game.start();
        // Each change reaches the listener that the activity registered: ringing and off-hook each
        // log paused, and idle logs resumed.
        telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
        telephony().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The first "resumed" is the idle state that registering reports.
        assertEquals(List.of("resumed", "paused", "paused", "resumed"), music());
    }

    @Test
    public void theManifestsReceiverPausesTheMusicWhileARingingCallLasts() {
        // The broadcast goes out before any activity exists and Game.idle delivers it, so any
        // music change here comes from a receiver, not from the activity's listener.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Game.idle();
        // Off-hook and then idle, with no ringing before them, are expected to leave the music
        // alone.
        telephony().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(List.of(), music());
        // Only a call that rang first pauses the music and then resumes it at idle.
        telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
        telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(List.of("paused", "resumed"), music());
    }
}
