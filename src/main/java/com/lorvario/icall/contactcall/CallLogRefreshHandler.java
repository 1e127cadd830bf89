package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * 刷新通话记录Handler
 * 
 */
class CallLogRefreshHandler extends Handler {

	/**
	 * The fragment is reached through the load handler rather than held directly.
	 */
	final CallLogLoadHandler loadHandler;

	CallLogRefreshHandler(CallLogLoadHandler callLogLoadHandler) {
		loadHandler = callLogLoadHandler;
	}

	@Override
	public void handleMessage(Message message) {
		// Loaded groups are read from the shared application field, not from the message.
		loadHandler.dialFragment.showCallLogs(ICallApplication.contactGroups);
		removeCallbacksAndMessages(null);
	}

}
