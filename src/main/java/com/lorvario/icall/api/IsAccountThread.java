/*
 * Asks ServerApi.isAccount about one account on a background thread and posts the raw reply string
 * to the caller's Handler as MSG_IS_ACCOUNT for its thread to interpret.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class IsAccountThread extends Thread {
	private final String account;
	private final Handler handler;

	IsAccountThread(String account, Handler handler) {
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.isAccount(ApiRequests.appContext, account);
		message.what = ICallApplication.MSG_IS_ACCOUNT;
		message.obj = result;
		handler.sendMessage(message);
	}
}
