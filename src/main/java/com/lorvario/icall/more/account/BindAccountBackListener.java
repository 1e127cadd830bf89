/*
 * Back-button handler for the bind account screen: a click pops the top entry off the fragment's
 * back stack.
 */
package com.lorvario.icall.more.account;

import android.view.View;

class BindAccountBackListener implements View.OnClickListener {
	
	final BindAccountFragment fragment;

	BindAccountBackListener(BindAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
	}

}
