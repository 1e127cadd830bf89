/*
 * OK-button handler for the update prompt: it closes the confirm dialog first, then has its
 * UpdateManager show the progress dialog and download apkUrl.
 */
package com.lorvario.icall.utils;

import android.view.View;

import com.lorvario.icall.view.dialog.ConfirmDialog;

class UpdateClickListener implements View.OnClickListener {

	final UpdateManager updateManager;
	private final ConfirmDialog dialog;
	private final String apkUrl;

	UpdateClickListener(UpdateManager updateManager, ConfirmDialog confirmDialog, String apkUrl) {
		this.updateManager = updateManager;
		this.dialog = confirmDialog;
		this.apkUrl = apkUrl;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		updateManager.showDownloadDialog(apkUrl);
	}

}
