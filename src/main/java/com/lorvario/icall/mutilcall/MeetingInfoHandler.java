package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.api.ApiRequests;

class MeetingInfoHandler extends Handler {

	final MutilCallActivity activity;
	private final String meetingId;

	MeetingInfoHandler(MutilCallActivity activity, String meetingId) {
		this.activity = activity;
		this.meetingId = meetingId;
	}

	@Override
	public void handleMessage(Message msg) {
		ApiRequests.startTripleSilent("meetingInfo", meetingId, "0",
				activity.handler);
	}

}
