package com.wg.viewandutils.BroadcastReceiver.phone;

/**
 * Receives call-state changes from PhoneReceiver: one method for a call being active, one for
 * hang-up.
 */
public interface PhoneCallBack {
	/**
	 * 正在通话
	 */
	void callstateOffhook();	
   /**
    * 电话挂断
    */
   void callStateIdle();
}
