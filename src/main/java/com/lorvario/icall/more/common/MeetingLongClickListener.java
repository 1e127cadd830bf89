/*
 * Long-press handler for a meeting recording row: opens a delete confirmation dialog on the
 * fragment's activity.
 */
package com.lorvario.icall.more.common;

import android.view.View;

import com.lorvario.icall.view.dialog.ConfirmDialog;

class MeetingLongClickListener implements View.OnLongClickListener{
	final MeetingRecordsFragment.MeetingRecordsAdapter adapter;

	MeetingLongClickListener(MeetingRecordsFragment.MeetingRecordsAdapter meetingRecordsAdapter) {
		this.adapter = meetingRecordsAdapter;
	}

	@Override
	public boolean onLongClick(View v) {
		
		
		ConfirmDialog sureDialog = new ConfirmDialog(adapter.getFragment().getActivity(),"是否删除该条录音？");
		sureDialog.show();
		// The confirm button gets NoOpClickListener, so confirming deletes nothing.
		sureDialog.getOkButton().setOnClickListener(
				new NoOpClickListener(this));
		
		// Returning false leaves the long press unconsumed, so the platform may still pass it on
		// to other long-click handling.
		return false;
	}
	
}
