/*
 * Puts each message's String payload into the outgoing-call screen's timeText, reaching that
 * screen through the receiver.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;

class CallingStatusHandler extends Handler{
	final CallingInviteReceiver receiver;
	CallingStatusHandler(CallingInviteReceiver receiver)
	{this.receiver=receiver;}
	public void handleMessage(Message msg) {
		System.out.println((String)msg.obj);
		receiver.activity.timeText.setText((String)msg.obj);
	}
};
