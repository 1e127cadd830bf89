package com.lorvario.icall.view.dialog;

import android.view.View;

/**
 * OK handler for the clear-all confirm. It calls onClearAll, then closes the confirm dialog.
 */
class CallLogDeleteAllListener implements View.OnClickListener {
	final CallLogDeleteDialog dialog;
	private final ConfirmDialog confirmDialog;

	CallLogDeleteAllListener(CallLogDeleteDialog deleteDialog,
			ConfirmDialog confirmDialog) {
		this.dialog = deleteDialog;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.deleteCallback.onClearAll();
		confirmDialog.dismiss();
	}
}
