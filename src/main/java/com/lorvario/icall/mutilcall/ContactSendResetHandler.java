/*
 * Resends the already loaded localContacts, joined by commas, to the iCall account lookup without
 * reading the cache file again. It then lowers the application-wide contactsChanged flag.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.view.dialog.LoadingDialog;

class ContactSendResetHandler extends Handler {

	final MutilCallAddActivity activity;

	ContactSendResetHandler(MutilCallAddActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		String contactStr = "";
		
		for (int i = 0; i < activity.localContacts.size(); i++) {

			ContactBean cb = activity.localContacts.get(i);

			contactStr = "".equals(contactStr) ? contactStr + cb.getPhoneNumber() : contactStr + "," + cb.getPhoneNumber();

		}
		System.out.println("contactStr==" + contactStr);
		// The loading dialog is shown only on the first load; later resends run without it.
		if (activity.firstLoad) {
			activity.loadingDialog = new LoadingDialog(activity);
			activity.loadingDialog.show();
		}
		
		ApiRequests.startGetICallAccounts(
				activity,
				"86" + ICallApplication.phoneNumber, contactStr, activity.handler);
		
		// Cleared right after the request starts, not when its reply arrives.
		ICallApplication.contactsChanged = false;
		
		removeCallbacksAndMessages(null);
	}
}
