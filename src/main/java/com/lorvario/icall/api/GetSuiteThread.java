/*
 * Calls ServerApi.getSuite with an account and its password on a background thread and posts the
 * raw reply to the caller's Handler as MSG_GET_SUITE, handled on that handler's thread.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetSuiteThread extends Thread {
	private final String account;
	private final String password;
	private final Handler handler;

	GetSuiteThread(String account, String password, Handler handler) {
		this.account = account;
		this.password = password;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getSuite(ApiRequests.appContext, account, password);
		message.what = ICallApplication.MSG_GET_SUITE;
		message.obj = result;
		handler.sendMessage(message);
	}
}
