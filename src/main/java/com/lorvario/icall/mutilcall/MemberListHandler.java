/*
 * Sends one account lookup for all of the screen's contacts. The phone numbers are joined with
 * commas, so 111 and 222 become "111,222", and the reply goes to activity.callHandler.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;

class MemberListHandler extends Handler {
	final MutilCallingActivity activity;

	MemberListHandler(MutilCallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 查询成员信息
		String accountStr = "";
		// With no contacts the lookup is still sent, with an empty list.
		int contactSize = activity.contacts.size();
		for (int i = 0; i < contactSize; i++) {
			ContactBean member = activity.contacts.get(i);
			if ("".equals(accountStr)) {
				accountStr += member.getPhoneNumber();
			} else {
				accountStr += "," + member.getPhoneNumber();
			}

		}
		ApiRequests.startGetICallAccounts(activity, "86" + 
				ICallApplication.phoneNumber, accountStr,
				activity.callHandler);
		// Dropping the messages still queued here collapses several pending triggers into this
		// single request.
		this.removeCallbacksAndMessages(null);
	}
}
