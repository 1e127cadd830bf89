package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.view.dialog.LoadingDialog;

/**
 * Same query as ChooseContactSendHandler, but it also clears the application-wide pending-query flag
 * once the query is sent.
 */
class ChooseContactSendResetHandler extends Handler {

	final ChooseContactActivity activity;

	ChooseContactSendResetHandler(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Uses the localContacts already held by the activity instead of reloading the cache, so
		// that list must be filled before this message arrives.
		int size = activity.localContacts.size();
		String value = "";
		for (int i = 0; i < size; i++) {
			ContactBean bean = activity.localContacts.get(i);
			String phoneNumber = bean.getPhoneNumber();
			// Numbers are joined with commas, with no comma before the first.
			if ("".equals(value)) {
				value += phoneNumber;
			} else {
				value += "," + phoneNumber;
			}
		}

		if (activity.firstLoad) {
			activity.progressDialog = new LoadingDialog(activity);
			activity.progressDialog.show();
		}

		// The caller is sent as "86" followed by the stored phone number.
		String caller = "86" + ICallApplication.phoneNumber;
		ApiRequests.startGetICallAccounts(activity, caller, value,
				activity.uiHandler);
		// The application-wide flag is cleared only after the request is sent, and then any
		// further queued messages and callbacks on this handler are dropped.
		ICallApplication.contactsChanged = false;
		this.removeCallbacksAndMessages(null);
	}

}
