/*
 * Collects the phone contacts saved in "contact.out" into a comma-separated number string and asks
 * the server which of them are iCall accounts, with the reply going to the activity's handler.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.view.dialog.LoadingDialog;

class ContactSendHandler extends Handler {

	final MutilCallAddActivity activity;

	ContactSendHandler(MutilCallAddActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The BackgroundTask has just saved the phone contacts.
		activity.localContacts = ContactCache.loadContacts(activity, "contact.out");

		String contactStr = "";
		
		for (int i = 0; i < activity.localContacts.size(); i++) {

			ContactBean cb = activity.localContacts.get(i);

			// The first number is added bare and each later one after a comma, so 111 and 222
			// become "111,222"; an empty list sends "".
			contactStr = "".equals(contactStr) ? contactStr + cb.getPhoneNumber() : contactStr + "," + cb.getPhoneNumber();

		}
		System.out.println("contactStr==" + contactStr);
		if (activity.firstLoad) {
			activity.loadingDialog = new LoadingDialog(activity);
			activity.loadingDialog.show();
		}
		
		ApiRequests.startGetICallAccounts(
				activity,
				"86" + ICallApplication.phoneNumber, contactStr, activity.handler);
		
		// Once the request is sent, anything else queued on this handler is dropped.
		removeCallbacksAndMessages(null);
	}
}
