package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.others.CallingActivity;

/**
 * Starts the in-app calling screen for one contact's number as stored, with no country prefix
 * added; the number travels under the "phonenumber" extra, so the receiving activity must read
 * that same key.
 */
class ContactCallListener implements View.OnClickListener {
	final ContactListFragment fragment;
	private final ContactBean contact;
	
	ContactCallListener(ContactListFragment fragment, ContactBean contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

	@Override
	public void onClick(View v) {
		        Intent intent = new Intent(fragment.getActivity(), CallingActivity.class);
	            intent.putExtra("phonenumber", contact.getPhoneNumber());
	          fragment.startActivity(intent);
	}

}
