/*
 * Back-button handler for the account management screen: a click finishes the hosting activity
 * rather than popping a fragment.
 */
package com.lorvario.icall.more.account;

import android.view.View;

class AccountManagementBackListener implements View.OnClickListener {

	final AccountManagementFragment fragment;

	AccountManagementBackListener(AccountManagementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}

}
