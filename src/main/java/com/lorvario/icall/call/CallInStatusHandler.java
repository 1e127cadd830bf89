/*
 * Writes each message's String obj into the incoming-call screen's callStateView, reaching the
 * activity through the receiver that created it.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

class CallInStatusHandler extends Handler {
	final CallInInviteReceiver receiver;

	CallInStatusHandler(CallInInviteReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		System.out.println((String) msg.obj);
		receiver.activity.callStateView.setText((String) msg.obj);

	}
}
