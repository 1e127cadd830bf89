/*
 * On any message, reloads the saved phone contacts from the "contact.out" cache and joins their
 * numbers into one comma-separated string. It sends that string, with the caller's number, to the
 * account lookup, and the reply goes to the activity's uiHandler.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.view.dialog.LoadingDialog;

class ChooseContactSendHandler extends Handler {

	final ChooseContactActivity activity;

	ChooseContactSendHandler(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The BackgroundTask has just saved the phone contacts.
		activity.localContacts = ContactCache.loadContacts(activity, "contact.out");

		int size = activity.localContacts.size();
		String value = "";
		for (int i = 0; i < size; i++) {
			ContactBean bean = activity.localContacts.get(i);
			String phoneNumber = bean.getPhoneNumber();
			// The comma goes before every number except the first, so three numbers give "a,b,c".
			if ("".equals(value)) {
				value += phoneNumber;
			} else {
				value += "," + phoneNumber;
			}
		}

		// A loading dialog is shown only on the first load.
		if (activity.firstLoad) {
			activity.progressDialog = new LoadingDialog(activity);
			activity.progressDialog.show();
		}

		String caller = "86" + ICallApplication.phoneNumber;
		ApiRequests.startGetICallAccounts(activity, caller, value,
				activity.uiHandler);
		this.removeCallbacksAndMessages(null);
	}

}
