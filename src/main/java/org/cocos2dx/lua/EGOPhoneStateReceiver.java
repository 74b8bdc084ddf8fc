/*
 * Pauses the game's background music while an incoming call rings and resumes it once the phone is
 * idle again. Any broadcast other than an outgoing call registers one static PhoneStateListener
 * with TelephonyManager. That listener records in phoneCallSt whether ringing was seen and drives
 * Cocos2dxHelper through doPhoneCallMusic.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class EGOPhoneStateReceiver extends BroadcastReceiver {
	private static final String TAG = "EGOPhoneStateReceiver";
	/**
	 * Holds 1 from ringing until the next idle, otherwise 0; because it is public and static, all
	 * receiver instances share it.
	 */
	public static int phoneCallSt = 0;
	static PhoneStateListener listener = new PhoneStateListener() {

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("挂断");
				// Resume only after a ringing phase, so an idle event with no ringing before it,
				// such as the one delivered at registration, leaves the music alone.
				if (phoneCallSt == 1) {
					phoneCallSt = 0;
					doPhoneCallMusic(2);
				}
			
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("接听");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("响铃:来电号码" + incomingNumber);
				phoneCallSt = 1;
				doPhoneCallMusic(1);
				break;
			}

		}
		
	};

	public void onReceive(Context context, Intent intent) {
		System.out.println("action" + intent.getAction());
		String action = intent.getAction();
		if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			String outPhoneNumber = intent
					.getStringExtra("android.intent.extra.PHONE_NUMBER");

		} else {
			TelephonyManager tmgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Every broadcast other than an outgoing call registers the one shared listener for
			// call-state changes; registering it again replaces the earlier registration.
			tmgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}

	/**
	 * A value of 1 pauses the music; any other value, here 2, resumes it.
	 */
	private static void doPhoneCallMusic(int callState) {
		if (callState == 1) {
			// 来电话时音乐暂停
			Cocos2dxHelper.pauseBackgroundMusic();
		} else {
			Cocos2dxHelper.resumeBackgroundMusic();
		}
	}

}
