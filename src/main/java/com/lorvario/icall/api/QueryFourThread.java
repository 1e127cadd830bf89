package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class QueryFourThread extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;
	private final String fourthArg;
	private final Handler handler;

	QueryFourThread(String firstArg, String secondArg, String thirdArg,
			String fourthArg, Handler handler) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.fourthArg = fourthArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.getPayLogsByMonth(ApiRequests.appContext, firstArg, secondArg, thirdArg, fourthArg);
		message.what = ICallApplication.MSG_PAY_LOGS_BY_MONTH;
		message.obj = str;
		handler.sendMessage(message);
	}
}
