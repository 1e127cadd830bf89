package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class SingleFieldRequestThread extends Thread {
	private final String firstArg;
	private final Handler handler;

	SingleFieldRequestThread(String firstArg, Handler handler) {
		this.firstArg = firstArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.findPassword(ApiRequests.appContext, firstArg);
		message.what = ICallApplication.MSG_FIND_PASSWORD;
		message.obj = str;
		handler.sendMessage(message);
	}
}
