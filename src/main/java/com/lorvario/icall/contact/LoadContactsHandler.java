/*
 * Finishes the first load when nothing was cached. On a message it reads "contact.out" into the
 * activity and joins the numbers with commas, as queryRegisteredContacts does. It then shows the
 * loading dialog and sends the account query, whose reply goes to the activity's handler. Finally
 * it drops any other messages already queued on itself.
 */
package com.lorvario.icall.contact;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.view.dialog.LoadingDialog;

/**
 * 在加载完所有本地通讯录联系人后执行
 */
class LoadContactsHandler extends Handler {
	
	final ContactActivity activity;
	
	LoadContactsHandler(ContactActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.localContacts = ContactCache.loadContacts(activity, "contact.out");
		int len = activity.localContacts.size();
		String compareNumber = "";
		for (int i = 0; i < len; i++) {
			ContactBean b =activity.localContacts.get(i);
			compareNumber = "".equals(compareNumber) 
					? compareNumber + b.getPhoneNumber() 
					: compareNumber + "," + b.getPhoneNumber();
		}

		activity.loadingDialog = new LoadingDialog(activity);
		activity.loadingDialog.show();
		
		ApiRequests.startGetICallAccounts(activity, "86" + ICallApplication.phoneNumber, compareNumber, activity.handler);
		removeCallbacksAndMessages(null);
	}

}
