package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryAccountThread extends Thread {
	private final Handler handler;

	QueryAccountThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getPayEx(ApiRequests.appContext);
		message.what = ICallApplication.MSG_GET_PAY_EX;
		message.obj = str;
		handler.sendMessage(message);
	}
}
