/*
 * Handles the pairing dialog's cancel button: it first asks the activity to restore matching, then
 * closes the dialog held in pairingDialog.
 */
package com.lorvario.icall.approach;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MatchFoundRunnable matchFoundTask;

	CancelClickListener(MatchFoundRunnable matchFoundTask) {
		this.matchFoundTask = matchFoundTask;
	}

	@Override
	public void onClick(View v) {
		matchFoundTask.responseHandler.activity.restoreMatching();
		matchFoundTask.responseHandler.activity.pairingDialog.dismiss();
	}
}
