/*
 * Forwards an account, start time, end time and month to ServerApi.getPayLogsByMonth on a
 * background thread and posts the raw reply as MSG_PAY_LOGS_BY_MONTH.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetPayLogsByMonthThread extends Thread {
	private final String account;
	private final String startTime;
	private final String endTime;
	private final String month;
	private final Handler handler;

	GetPayLogsByMonthThread(String account, String startTime, String endTime,
			String month, Handler handler) {
		this.account = account;
		this.startTime = startTime;
		this.endTime = endTime;
		this.month = month;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		// All four Strings go unchecked and in this order; no date parsing happens here.
		String result = ServerApi.getPayLogsByMonth(ApiRequests.appContext, account, startTime, endTime, month);
		message.what = ICallApplication.MSG_PAY_LOGS_BY_MONTH;
		message.obj = result;
		handler.sendMessage(message);
	}
}
