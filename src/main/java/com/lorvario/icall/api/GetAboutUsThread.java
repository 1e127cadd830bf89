/*
 * Fetches the reply of ServerApi.getAboutUs, which takes only the shared context, on a background
 * thread and posts it as MSG_ABOUT_US.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetAboutUsThread extends Thread {
	private final Handler handler;

	GetAboutUsThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getAboutUs(ApiRequests.appContext);
		message.what = ICallApplication.MSG_ABOUT_US;
		message.obj = result;
		handler.sendMessage(message);
	}
}
