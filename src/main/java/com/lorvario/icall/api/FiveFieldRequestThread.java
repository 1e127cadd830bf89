package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class FiveFieldRequestThread extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;
	private final String fourthArg;
	private final String fifthArg;
	private final Handler handler;

	FiveFieldRequestThread(String firstArg, String secondArg, String thirdArg,
			String fourthArg, String fifthArg, Handler handler) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.fourthArg = fourthArg;
		this.fifthArg = fifthArg;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String str = ServerApi.bandAccount(ApiRequests.appContext, firstArg, secondArg, thirdArg, fourthArg, fifthArg);
		message.what = ICallApplication.MSG_BAND_ACCOUNT;
		message.obj = str;
		handler.sendMessage(message);
	}
}
