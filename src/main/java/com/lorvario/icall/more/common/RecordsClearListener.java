/*
 * Clear button of the local recordings screen: shows a confirm dialog whose OK button runs
 * ClearConfirmListener, which also receives the dialog so it can dismiss it.
 */
package com.lorvario.icall.more.common;

import android.view.View;

import com.lorvario.icall.view.dialog.ConfirmDialog;

class RecordsClearListener implements View.OnClickListener {
	final RecordListFragment fragment;

	RecordsClearListener(RecordListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		ConfirmDialog sureDialog = new ConfirmDialog(fragment.getActivity(),"是否要清空所有录音？");
		sureDialog.show();
		sureDialog.getOkButton().setOnClickListener(
				new ClearConfirmListener(this,sureDialog));
		
	}

	
}
