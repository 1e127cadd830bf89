/*
 * Handles taps on the customer-service header row by opening the calling screen with a fixed
 * service number under the same "phonenumber" extra used for contact rows.
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.others.CallingActivity;

	class KefuClickListener implements View.OnClickListener {

		final ContactListFragment fragment ;
		 
		KefuClickListener(ContactListFragment fragment) {
			this.fragment = fragment  ;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(fragment.getActivity(), CallingActivity.class);
			intent.putExtra("phonenumber", "010000000000");
			fragment.startActivity(intent);
		}
	}
