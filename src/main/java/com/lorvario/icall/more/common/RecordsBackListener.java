/*
 * Back button of the local recordings screen: pops the back stack, returning to the settings list
 * the activity replaced.
 */
package com.lorvario.icall.more.common;

import android.view.View;

class RecordsBackListener implements View.OnClickListener {
	final RecordListFragment fragment;

	RecordsBackListener(RecordListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
		
	}
	
}
