package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class SingleFieldRequestThreadB extends Thread {
	private final String firstArg;
	private final Handler handler;

	SingleFieldRequestThreadB(String firstArg, Handler handler) {
		this.firstArg = firstArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.isAccount(ApiRequests.appContext, firstArg);
		message.what = ICallApplication.MSG_IS_ACCOUNT;
		message.obj = str;
		handler.sendMessage(message);
	}
}
