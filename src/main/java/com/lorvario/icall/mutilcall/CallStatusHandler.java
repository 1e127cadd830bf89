/*
 * Shows each String the duration count posts in the screen's callStateText, on the thread that
 * created this handler.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

class CallStatusHandler extends Handler {
	final CallEventReceiver owner;

	CallStatusHandler(CallEventReceiver receiver) {
		owner = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.activity.callStateText.setText((String) msg.obj);
	}
}
