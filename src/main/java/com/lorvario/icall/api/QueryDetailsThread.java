package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryDetailsThread extends Thread {
	private final Handler handler;

	QueryDetailsThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getIsQudian(ApiRequests.appContext);
		message.what = ICallApplication.MSG_IS_QUDIAN;
		message.obj = str;
		handler.sendMessage(message);
	}
}
