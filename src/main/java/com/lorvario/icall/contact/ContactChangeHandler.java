/*
 * Runs when the task started from onResume reports back. It reloads local contacts from
 * "contact.out", queries the server again, clears the changed flag and drops queued messages.
 */
package com.lorvario.icall.contact;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.ContactCache;

/**
 * 通讯录状态改变
 */
class ContactChangeHandler extends Handler {
	final ContactActivity activity;
	
	ContactChangeHandler(ContactActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.localContacts = ContactCache.loadContacts(activity, "contact.out");
		activity.queryRegisteredContacts();
		ICallApplication.contactsChanged = false;
		removeCallbacksAndMessages(null);
	}

}
