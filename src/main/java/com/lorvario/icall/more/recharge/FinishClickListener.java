/*
 * Closes the RechargeActivity it was built with when the attached view is clicked.
 */
package com.lorvario.icall.more.recharge;

import android.view.View;

/**
 * finish page
 *
 */
class FinishClickListener implements View.OnClickListener {
	final RechargeActivity activity;

	FinishClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
