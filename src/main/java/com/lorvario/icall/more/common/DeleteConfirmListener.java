/*
 * Confirm action of the single-recording delete dialog: removes the chosen file from disk and the
 * item from the fragment's list, then refreshes the adapter and closes the dialog.
 */
package com.lorvario.icall.more.common;

import android.view.View;

import com.lorvario.icall.more.common.model.RecordItem;
import com.lorvario.icall.view.dialog.ConfirmDialog;

class DeleteConfirmListener implements View.OnClickListener {
	final RecordLongClickListener longClickListener;
	private final RecordItem item;
	private final ConfirmDialog dialog;

	DeleteConfirmListener(RecordLongClickListener longClickListener,
			RecordItem item, ConfirmDialog sureDialog) {
		this.longClickListener = longClickListener;
		this.item = item;
		this.dialog = sureDialog;
	}

	@Override
	public void onClick(View v) {
		if (item.getFile().exists()) {
			item.getFile().delete();
			longClickListener.adapter.getFragment().records.remove(item);
			// The adapter reads the fragment's list, so this refresh drops the removed row.
			longClickListener.adapter.notifyDataSetChanged();
			
			dialog.dismiss();
		}

	}
}
