package com.lorvario.icall.view.dialog;

import android.view.View;

/**
 * OK handler for the single-item confirm. It calls onDeleteOne, then closes the confirm dialog.
 */
class CallLogDeleteOneListener implements View.OnClickListener {
	final CallLogDeleteDialog dialog;
	private final ConfirmDialog confirmDialog;

	CallLogDeleteOneListener(CallLogDeleteDialog deleteDialog,
			ConfirmDialog confirmDialog) {
		this.dialog = deleteDialog;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.deleteCallback.onDeleteOne();
		confirmDialog.dismiss();
	}
}
