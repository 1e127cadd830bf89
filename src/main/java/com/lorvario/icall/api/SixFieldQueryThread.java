package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class SixFieldQueryThread extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;
	private final String fourthArg;
	private final String fifthArg;
	private final String sixthArg;
	private final Handler handler;

	SixFieldQueryThread(String firstArg, String secondArg, String thirdArg,
			String fourthArg, String fifthArg, String sixthArg, Handler handler) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.fourthArg = fourthArg;
		this.fifthArg = fifthArg;
		this.sixthArg = sixthArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.payment(ApiRequests.appContext, firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg);
		message.what = ICallApplication.MSG_PAYMENT;
		message.obj = str;
		handler.sendMessage(message);
	}
}
