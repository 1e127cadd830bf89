package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.others.CallingActivity;

	/**
	 * Calls the registered contact's number as stored in getPhoneNumber(), with no country prefix added.
	 */
	class ContactCallListener implements View.OnClickListener {

		final ContactListFragment.ContactAdapter adapter;
		private final ContactBean contact;

		ContactCallListener(ContactListFragment.ContactAdapter adapter, ContactBean contact) {
			this.adapter = adapter;
			this.contact = contact;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(adapter.fragment.getActivity(), CallingActivity.class);  
			intent.putExtra("phonenumber", contact.getPhoneNumber());
			adapter.fragment.startActivity(intent);
		}
	}
