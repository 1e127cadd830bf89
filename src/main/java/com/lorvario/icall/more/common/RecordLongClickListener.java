/*
 * Long-press handler for a local recording row: asks for confirmation and, on OK, hands the item
 * and the dialog to DeleteConfirmListener.
 */
package com.lorvario.icall.more.common;

import android.view.View;

import com.lorvario.icall.more.common.model.RecordItem;
import com.lorvario.icall.view.dialog.ConfirmDialog;

class RecordLongClickListener implements View.OnLongClickListener{
	final RecordListFragment.RecordsAdapter adapter;
	private final RecordItem item;

	RecordLongClickListener(RecordListFragment.RecordsAdapter adapter,RecordItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
		
		ConfirmDialog sureDialog = new ConfirmDialog(adapter.getFragment().getActivity(),"是否删除该条录音？");
		sureDialog.show();
		sureDialog.getOkButton().setOnClickListener(
				new DeleteConfirmListener(this, item,sureDialog));
		
		// Returning false means the long press is not consumed, so further long-click handling may
		// still run.
		return false;
	}
	
}
