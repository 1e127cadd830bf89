/*
 * Handles the invite button on a phone-contact row: it shows a loading dialog and asks the server
 * for invite text for the user's own number with "86" in front; ContactMessageHandler dismisses
 * the dialog and opens the SMS composer.
 */
package com.lorvario.icall.contactcall;

import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.view.dialog.LoadingDialog;

	/**
	 * Stores the target number before the request starts, because the MSG_GET_INVIT_MSG reply reads
	 * smsNumber to address the SMS.
	 */
	class ContactInviteListener implements View.OnClickListener {

		final ContactListFragment.ContactAdapter adapter;
		private final ContactBean contact;

		ContactInviteListener(ContactListFragment.ContactAdapter adapter, ContactBean contact) {
			this.adapter = adapter;
			this.contact = contact;
		}

		@Override
		public void onClick(View v) {
			adapter.fragment.smsNumber = contact.getPhoneNumber();
			// Each tap stores a new dialog in the shared field, and the reply dismisses the one
			// stored last.
			adapter.fragment.loadingDialog = new LoadingDialog(adapter.fragment.getActivity());
			adapter.fragment.loadingDialog.show();
			ApiRequests.startGetInvitMsg(adapter.fragment.getActivity(),"86" + ICallApplication.phoneNumber, adapter.fragment.handler);
		}
	}
