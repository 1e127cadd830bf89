/*
 * Carries a caller number, paging values and a date range as Strings and forwards them unchanged
 * to ServerApi.getCallLog once the thread starts.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Fetches one page of the personal call costs of a period and posts the reply as
 * MSG_GET_CALL_LOG.
 */
class GetCallLogThread extends Thread {
	private final String caller, pageNumber, pageSize, startYear, endYear, startMonth, endMonth,
			startDay, endDay;
	private final Handler handler;

	GetCallLogThread(String caller, String pageNumber, String pageSize, String startYear,
			String endYear, String startMonth, String endMonth, String startDay, String endDay,
			Handler handler) {
		this.caller = caller;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.startYear = startYear;
		this.endYear = endYear;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
		this.startDay = startDay;
		this.endDay = endDay;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		// Nine Strings by position: caller, page number, page size, start and end year, start and
		// end month, start and end day; the range is grouped by field, matching the constructor
		// order.
		String result = ServerApi.getCallLog(ApiRequests.appContext, caller, pageNumber, pageSize,
				startYear, endYear, startMonth, endMonth, startDay, endDay);
		message.what = ICallApplication.MSG_GET_CALL_LOG;
		message.obj = result;
		handler.sendMessage(message);
	}
}
