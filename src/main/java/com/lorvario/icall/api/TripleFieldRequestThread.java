package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class TripleFieldRequestThread extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;
	private final Handler handler;

	TripleFieldRequestThread(String firstArg, String secondArg,
			String thirdArg, Handler handler) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.modifyPassword(ApiRequests.appContext, firstArg, secondArg, thirdArg);
		message.what = ICallApplication.MSG_MODIFY_PASSWORD;
		message.obj = str;
		handler.sendMessage(message);
	}
}
