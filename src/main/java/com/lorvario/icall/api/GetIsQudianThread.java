/*
 * Calls ServerApi.getIsQudian with only the shared context on a background thread and posts the
 * raw reply to the Handler as MSG_IS_QUDIAN.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetIsQudianThread extends Thread {
	private final Handler handler;

	GetIsQudianThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getIsQudian(ApiRequests.appContext);
		message.what = ICallApplication.MSG_IS_QUDIAN;
		message.obj = result;
		handler.sendMessage(message);
	}
}
