/*
 * Logs outgoing-call broadcasts. Any other broadcast registers a call-state listener with
 * TelephonyManager. That listener passes idle and off-hook states to an optional PhoneCallBack and
 * only logs ringing.
 */
package com.wg.viewandutils.BroadcastReceiver.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {
	PhoneCallBack mPhoneCallBack;
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("action" + intent.getAction());
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			System.out.println("拨出");
		} else {
			System.out.println("来电");
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The same listener instance is registered each time a broadcast other than an
			// outgoing call arrives.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲
				System.out.println("挂断");
				// The callback is optional and set through setPhoneCallBack. Without it, state
				// changes are only logged.
				if(mPhoneCallBack!=null){
					mPhoneCallBack.callStateIdle();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				System.out.println("响铃:来电号码" + incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话
				System.out.println("接听");
				if(mPhoneCallBack!=null){
					mPhoneCallBack.callstateOffhook();
				}
				break;
			}
		}
	};

	public void setPhoneCallBack(PhoneCallBack mPhoneCallBack) {
		this.mPhoneCallBack = mPhoneCallBack;
	}
}
