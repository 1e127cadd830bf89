/*
 * Click listener that MeetingClearListener creates for the confirm button of its clear-all dialog;
 * it keeps that listener as clearListener.
 */
package com.lorvario.icall.more.common;

import android.view.View;

class MeetingClearConfirmListener implements View.OnClickListener{
	final MeetingClearListener clearListener;

	MeetingClearConfirmListener(MeetingClearListener fragment) {
		this.clearListener = fragment;
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
