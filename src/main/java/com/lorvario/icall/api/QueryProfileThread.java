package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryProfileThread extends Thread {
	private final Handler handler;

	QueryProfileThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getPayAdver(ApiRequests.appContext);
		message.what = ICallApplication.MSG_PAY_ADVER;
		message.obj = str;
		handler.sendMessage(message);
	}
}
