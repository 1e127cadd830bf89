/*
 * Clear button of the meeting recordings screen: shows a confirm dialog and binds its OK button to
 * a MeetingClearConfirmListener.
 */
package com.lorvario.icall.more.common;

import android.view.View;

import com.lorvario.icall.view.dialog.ConfirmDialog;

class MeetingClearListener implements View.OnClickListener{
	final MeetingRecordsFragment fragment;

	MeetingClearListener(MeetingRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		ConfirmDialog sureDialog = new ConfirmDialog(fragment.getActivity(),"是否要清空所有录音？");
		sureDialog.show();
		sureDialog.getOkButton().setOnClickListener(
				new MeetingClearConfirmListener(this));
	}
	
}
