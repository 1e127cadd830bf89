/*
 * Back-button handler for the change account screen: a click pops the top entry off the fragment's
 * back stack, returning to the previous fragment.
 */
package com.lorvario.icall.more.account;

import android.view.View;

class ChangeAccountBackListener implements View.OnClickListener {
	
	final ChangeAccountFragment fragment;

	ChangeAccountBackListener(ChangeAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
	}

}
