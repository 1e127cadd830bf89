/*
 * Back button of the meeting recordings screen: pops the back stack to return to the settings
 * list.
 */
package com.lorvario.icall.more.common;

import android.view.View;

class MeetingBackListener implements View.OnClickListener{
	final MeetingRecordsFragment fragment;

	MeetingBackListener(MeetingRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		fragment.getFragmentManager().popBackStack();
	}
	
}
