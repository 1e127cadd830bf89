/*
 * Reloads the saved contacts from "contact.out" when its message arrives, sends them to the server
 * again through uploadContacts, and clears contactsChanged so onResume does not repeat the reload.
 */
package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.ContactCache;

	class ContactChangeHandler extends Handler {

		final ContactListFragment fragment;

		ContactChangeHandler(ContactListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			fragment.localContacts = ContactCache.loadContacts(fragment.getActivity(),"contact.out");
			fragment.uploadContacts();
			ICallApplication.contactsChanged = false;
			removeCallbacksAndMessages(null);
		}
	}
