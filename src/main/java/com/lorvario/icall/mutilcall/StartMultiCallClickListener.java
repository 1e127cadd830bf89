/*
 * Delegates each click to MutilCallActivity.startMultiCall, whichever view was clicked.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class StartMultiCallClickListener implements View.OnClickListener {

	final MutilCallActivity activity;

	StartMultiCallClickListener(MutilCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startMultiCall();
	}

}
