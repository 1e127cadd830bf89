/*
 * Calls ServerApi.findPassword for one account on a background thread and delivers the raw reply
 * string to the given Handler as MSG_FIND_PASSWORD, for that handler's thread.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class FindPasswordThread extends Thread {
	private final String account;
	private final Handler handler;

	FindPasswordThread(String account, Handler handler) {
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.findPassword(ApiRequests.appContext, account);
		message.what = ICallApplication.MSG_FIND_PASSWORD;
		message.obj = result;
		handler.sendMessage(message);
	}
}
