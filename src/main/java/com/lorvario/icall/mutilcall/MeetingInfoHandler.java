/*
 * On any message, reloads savedContacts and then requests the member list for the meeting id given
 * at construction, with the reply going to activity.handler. Reading the cache first matters
 * because the reply is matched against savedContacts.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.ContactCache;

class MeetingInfoHandler extends Handler {

	final MutilCallActivity activity;
	private final String meetingId;

	MeetingInfoHandler(MutilCallActivity activity, String meetingId) {
		this.activity = activity;
		this.meetingId = meetingId;
	}

	@Override
	public void handleMessage(Message msg) {
		// the phone contacts the background task saved, read again for MeetingResumeHandler
		activity.savedContacts = ContactCache.loadContacts(activity, "contact.out");
		ApiRequests.startMeetingInfo("meetingInfo", meetingId, "0",
				activity.handler);
	}

}
