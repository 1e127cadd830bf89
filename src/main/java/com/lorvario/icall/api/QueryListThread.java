package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryListThread extends Thread {
	private final Handler handler;

	QueryListThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getAboutUs(ApiRequests.appContext);
		message.what = ICallApplication.MSG_ABOUT_US;
		message.obj = str;
		handler.sendMessage(message);
	}
}
