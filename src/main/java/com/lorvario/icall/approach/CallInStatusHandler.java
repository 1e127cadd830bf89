/*
 * Puts each message's String payload into the call-in screen's timeText, reaching that screen
 * through the receiver.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;

class CallInStatusHandler extends Handler{
	final CallInInviteReceiver receiver;
	CallInStatusHandler(CallInInviteReceiver receiver)
	{this.receiver=receiver;}
	public void handleMessage(Message msg) {
		System.out.println((String)msg.obj);
		// msg.obj must be a String, or the cast throws.
		receiver.activity.timeText.setText((String)msg.obj);
	}
};
