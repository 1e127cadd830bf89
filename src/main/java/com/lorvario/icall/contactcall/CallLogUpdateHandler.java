/*
 * Handed to CallLogLoader as its callback; any message makes the fragment show
 * ICallApplication.contactGroups, then clears whatever else is still queued here.
 */
package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * 更新通话记录Handler
 * 
 */
class CallLogUpdateHandler extends Handler {

	final DialFragment dialFragment;

	CallLogUpdateHandler(DialFragment dialFragment) {
		this.dialFragment = dialFragment;
	}

	@Override
	public void handleMessage(Message message) {
		dialFragment.showCallLogs(ICallApplication.contactGroups);
		removeCallbacksAndMessages(null);
	}

}
