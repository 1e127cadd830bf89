/*
 * Timer task that, on each run, posts a what == 1 message to activity.callHandler, the tick that
 * drives the member status query.
 */
package com.lorvario.icall.mutilcall;

import android.os.Message;

import java.util.TimerTask;

class StatusPollTask extends TimerTask{
	final MutilCallingActivity activity;
	
	StatusPollTask(MutilCallingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// A fresh Message is built each run because a Message already sent cannot be sent again
		// while it is queued.
		activity.pendingMessage = new Message();
		activity.pendingMessage.what = 1;
		activity.callHandler.sendMessage(activity.pendingMessage);
	}	
}
