/*
 * Calls ServerApi.getPayEx with only the shared context on a background thread and posts the raw
 * reply to the Handler as MSG_GET_PAY_EX.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetPayExThread extends Thread {
	private final Handler handler;

	GetPayExThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getPayEx(ApiRequests.appContext);
		message.what = ICallApplication.MSG_GET_PAY_EX;
		message.obj = result;
		handler.sendMessage(message);
	}
}
