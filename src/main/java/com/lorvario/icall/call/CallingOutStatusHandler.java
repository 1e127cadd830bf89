/*
 * Writes each message's String obj into the outgoing-call screen's stateText, reaching the
 * activity through the receiver that created it.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

class CallingOutStatusHandler extends Handler {
	final CallingOutInviteReceiver receiver;

	CallingOutStatusHandler(CallingOutInviteReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		System.out.println((String) msg.obj);
		receiver.activity.stateText.setText((String) msg.obj);

	}
}
