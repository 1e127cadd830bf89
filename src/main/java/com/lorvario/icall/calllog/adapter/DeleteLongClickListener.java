package com.lorvario.icall.calllog.adapter;

import android.view.View;

import com.lorvario.icall.view.dialog.CallLogDeleteDialog;

import java.util.List;

class DeleteLongClickListener implements View.OnLongClickListener {
	final CallHistroySimpleAdapter adapter;
	private final List records;

	DeleteLongClickListener(CallHistroySimpleAdapter adapter, List records) {
		this.adapter = adapter;
		this.records = records;
	}

	@Override
	public boolean onLongClick(View v) {

		// The callback receives the whole group, so confirming deletes every record in it.
		CallLogDeleteDialog dialog = new CallLogDeleteDialog(adapter.context,new DeleteCallback(this, records));
		dialog.show();
		// Consumes the long press, so releasing does not also fire the row's click.
		return true;
	}
}
