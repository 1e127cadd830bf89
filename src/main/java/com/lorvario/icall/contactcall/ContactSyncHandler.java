/*
 * Handles the case where uploadContacts found no local list: it reads "contact.out" again, joins
 * the numbers with commas and sends the same account request as uploadContacts, so the reply
 * reaches the fragment's handler as MSG_GET_ICALL_ACCOUNTS.
 */
package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.view.dialog.LoadingDialog;

class ContactSyncHandler extends Handler {

	final ContactListFragment fragment;

	ContactSyncHandler(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		
		fragment.localContacts = ContactCache.loadContacts(fragment.getActivity(),
				"contact.out");

		// loadContacts must return a list at this point, since size() is called on it directly.
		int count = fragment.localContacts.size();

		String numbers = "";
		for (int j = 0; j < count; j++) {
			ContactBean contact = fragment.localContacts.get(j);
			numbers = "".equals(numbers) ? numbers + contact.getPhoneNumber()
					: numbers + ","
							+ contact.getPhoneNumber();
		}
		 
		if (fragment.initialLoad) {
			fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
			fragment.loadingDialog.show();
		}
		

		ApiRequests.startGetICallAccounts(fragment.getActivity(),"86" + ICallApplication.phoneNumber, numbers,
				fragment.handler);
		
		// Drops anything else queued on this handler so the request is sent once per run.
		removeCallbacksAndMessages(null);
	}

}
