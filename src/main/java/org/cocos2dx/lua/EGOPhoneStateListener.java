/*
 * Forwards telephony call-state changes to a registered CallListener, logging each one and mapping
 * idle, off-hook and ringing to the matching callback.
 */
package org.cocos2dx.lua;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class EGOPhoneStateListener extends PhoneStateListener {
	private static final String TAG = "EGOPhoneStateListener";
	
	/**
	 * Set through setCallListener; it must be non-null before any call-state event arrives,
	 * because every handled state calls it without a check.
	 */
	protected CallListener listener;

	public interface CallListener {
		public void onCallIdle();
		public void onCallOffHook();
		public void onCallRinging();
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Any state other than these three constants is ignored, with no log entry and no
		// callback.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d(TAG, "电话挂断...");
			listener.onCallIdle();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d(TAG, "正在通话...");
			listener.onCallOffHook();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d(TAG, "电话响铃...");
			listener.onCallRinging();
			break; 
		}
	}
	
	public void setCallListener(CallListener cl) {
		listener = cl;
	}
}
