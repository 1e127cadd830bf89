/*
 * Asks the meeting endpoint for one page of a host's recording files: a background thread wraps
 * hostPhone, pageNumber and pageSize in params, sets action "meeting" and method
 * "meetingRecordFile", sends the body with ServerApi.sendParams and posts the reply to the handler
 * as MSG_MEETING_RECORD_FILE.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

class MeetingRecordFileThread extends Thread {
	private final String hostPhone;
	private final String pageNumber;
	private final String pageSize;
	private final Handler handler;

	MeetingRecordFileThread(String hostPhone,String pageNumber,String pageSize,Handler handler) {
		this.hostPhone = hostPhone;
		this.pageNumber=pageNumber;
		this.pageSize=pageSize;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		// This empty start value is always replaced by the result of sendParams, which is null
		// when the request fails.
		String result="";
		JSONObject body=new JSONObject();
		JSONObject params=new JSONObject();
		// The paging values stay strings, so the JSON carries them as text, for example "1" and
		// "20".
		try {
			params.put("hostPhone", hostPhone);
			params.put("pageNumber", pageNumber);
			params.put("pageSize", pageSize);
			body.put("params", params);
			body.put("action", "meeting");
			body.put("method", "meetingRecordFile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result= ServerApi.sendParams(body);
		System.out.println(body.toString());
		message.what = ICallApplication.MSG_MEETING_RECORD_FILE;
		message.obj = result;
		handler.sendMessage(message);
	}
}
