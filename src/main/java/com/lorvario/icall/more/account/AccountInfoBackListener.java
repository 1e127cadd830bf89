/*
 * Back-button handler for the account info screen: a click pops the top entry off the fragment's
 * back stack.
 */
package com.lorvario.icall.more.account;

import android.view.View;

class AccountInfoBackListener implements View.OnClickListener {
	
	final AccountInfoFragment fragment;

	AccountInfoBackListener(AccountInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.getFragmentManager().popBackStack();
	}

}
