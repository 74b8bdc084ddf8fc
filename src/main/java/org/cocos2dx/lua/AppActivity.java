/*
 * Runs the game and hands its lifecycle events, activity results and permission results to one
 * SDKHelper. The helper is set up in onCreate after the engine's own setup, then told about start,
 * resume and destroy in step with the activity. onCreate also registers a call-state listener that
 * pauses the background music while a call rings or is answered and resumes it when the call ends.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dorvolin.sdk.SDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
    /**
     * One helper per activity instance, created with the activity.
     */
    private final SDKHelper mSDKHelper = new SDKHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the helper gets an activity that has already been created.
        mSDKHelper.initSDK(this);

        // Calls pause the music while they ring or are answered, and resume it when they end.
        EGOPhoneStateListener phoneStateListener = new EGOPhoneStateListener();
        phoneStateListener.setCallListener(new EGOPhoneStateListener.CallListener() {
            public void onCallIdle() { Cocos2dxHelper.resumeBackgroundMusic(); }
            public void onCallOffHook() { Cocos2dxHelper.pauseBackgroundMusic(); }
            public void onCallRinging() { Cocos2dxHelper.pauseBackgroundMusic(); }
        });
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDKHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSDKHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        // The helper shuts down before the activity does; the ONE store test expects checkSDKInit
        // to be false after destroy.
        mSDKHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper gets every result, whatever its request code, and each helper filters by its
        // own code.
        mSDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded through a static method of SDKHelper, unlike the other events.
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
