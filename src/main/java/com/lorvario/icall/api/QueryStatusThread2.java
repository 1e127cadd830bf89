package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryStatusThread2 extends Thread {
	private final Handler handler;

	QueryStatusThread2(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getAppAbout(ApiRequests.appContext);
		message.what = ICallApplication.MSG_APP_ABOUT;
		message.obj = str;
		handler.sendMessage(message);
	}
}
