package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryPairWithHandlerThreadB extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final Handler handler;

	QueryPairWithHandlerThreadB(String firstArg, String secondArg,
			Handler handler) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.callBack(ApiRequests.appContext, firstArg, secondArg);
		message.what = ICallApplication.MSG_CALL_BACK;
		message.obj = str;
		handler.sendMessage(message);
	}
}
