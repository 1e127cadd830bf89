package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.others.CallingActivity;

/**
 * Starts the in-app calling screen for one contact; the number travels under the "phonenumber"
 * extra, so the receiving activity must read that same key.
 */
class CallButtonListener implements View.OnClickListener {
	final ContactListFragment fragment;
	private final ContactBean contact;
	
	CallButtonListener(ContactListFragment f, ContactBean contact) {
        this.fragment = f;
        this.contact = contact;
    }

	@Override
	public void onClick(View v) {
		        Intent intent = new Intent(fragment.getActivity(), CallingActivity.class);
	            intent.putExtra("phonenumber", contact.getPhoneNumber());
	          fragment.startActivity(intent);
	}

}
