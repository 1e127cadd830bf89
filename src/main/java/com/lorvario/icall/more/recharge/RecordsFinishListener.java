/*
 * Closes the RechargeRecordsActivity it was built with when the attached view is clicked.
 */
package com.lorvario.icall.more.recharge;

import android.view.View;

/**
 * finish page
 * 
 */
class RecordsFinishListener implements View.OnClickListener {
	final RechargeRecordsActivity activity;

	RecordsFinishListener(RechargeRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
