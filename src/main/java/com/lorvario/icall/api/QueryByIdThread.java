package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryByIdThread extends Thread {
	private final String firstArg;
	private final Handler handler;

	QueryByIdThread(String firstArg, Handler handler) {
		this.firstArg = firstArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getFriend(ApiRequests.appContext, firstArg);
		message.what = ICallApplication.MSG_GET_FRIEND;
		message.obj = str;
		handler.sendMessage(message);
	}
}
