/*
 * Calls ServerApi.getHelp with only the shared context on a background thread and posts the raw
 * reply to the Handler as MSG_HELP.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetHelpThread extends Thread {
	private final Handler handler;

	GetHelpThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getHelp(ApiRequests.appContext);
		message.what = ICallApplication.MSG_HELP;
		message.obj = result;
		handler.sendMessage(message);
	}
}
