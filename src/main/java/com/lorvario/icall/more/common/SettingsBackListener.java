/*
 * Back button of the settings list: finishes the hosting activity, since this fragment is the
 * container's first screen.
 */
package com.lorvario.icall.more.common;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {
	final CommonSettingsFragment fragment;

	SettingsBackListener(CommonSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.getActivity().finish();
	}
	
}
