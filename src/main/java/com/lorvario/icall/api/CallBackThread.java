/*
 * Passes a caller and a callee number, caller first, to ServerApi.callBack on a background thread
 * and posts the raw reply to the given Handler as MSG_CALL_BACK.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class CallBackThread extends Thread {
	private final String caller;
	private final String callee;
	private final Handler handler;

	CallBackThread(String caller, String callee,
			Handler handler) {
		this.caller = caller;
		this.callee = callee;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.callBack(ApiRequests.appContext, caller, callee);
		message.what = ICallApplication.MSG_CALL_BACK;
		message.obj = result;
		handler.sendMessage(message);
	}
}
