package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryTotalThread extends Thread {
	private final Handler handler;

	QueryTotalThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getHelp(ApiRequests.appContext);
		message.what = ICallApplication.MSG_HELP;
		message.obj = str;
		handler.sendMessage(message);
	}
}
