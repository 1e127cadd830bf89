/*
 * Calls ServerApi.getPayAdver with only the shared context on a background thread and posts the
 * raw reply to the Handler as MSG_PAY_ADVER.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetPayAdverThread extends Thread {
	private final Handler handler;

	GetPayAdverThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getPayAdver(ApiRequests.appContext);
		message.what = ICallApplication.MSG_PAY_ADVER;
		message.obj = result;
		handler.sendMessage(message);
	}
}
