package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.ContactCache;

/**
 * Runs on the background task's completion message, reads the phone contacts the task saved and
 * asks for meeting info, with the reply going to the fragment's handler.
 */
class MeetingInfoHandler extends Handler {
	final MutilCallFragment fragment;
	private final String meetingId;

	MeetingInfoHandler(MutilCallFragment mutilCallFragment, String id) {
		super();
		fragment = mutilCallFragment;
		meetingId = id;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.savedContacts = ContactCache.loadContacts(fragment.getActivity(), "contact.out");
		ApiRequests.startMeetingInfo("meetingInfo", meetingId, "0",fragment.handler);
	}
}
