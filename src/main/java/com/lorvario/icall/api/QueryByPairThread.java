package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryByPairThread extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final Handler handler;

	QueryByPairThread(String firstArg, String secondArg, Handler handler) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getSuite(ApiRequests.appContext, firstArg, secondArg);
		message.what = ICallApplication.MSG_GET_SUITE;
		message.obj = str;
		handler.sendMessage(message);
	}
}
