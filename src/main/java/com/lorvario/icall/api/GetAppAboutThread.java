/*
 * Calls ServerApi.getAppAbout with only the shared context on a background thread and posts the
 * raw reply to the Handler as MSG_APP_ABOUT.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetAppAboutThread extends Thread {
	private final Handler handler;

	GetAppAboutThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getAppAbout(ApiRequests.appContext);
		message.what = ICallApplication.MSG_APP_ABOUT;
		message.obj = result;
		handler.sendMessage(message);
	}
}
