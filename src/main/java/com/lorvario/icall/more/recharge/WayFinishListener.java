/*
 * Closes RechargeWayActivity when the back button it is attached to in initViews is clicked.
 */
package com.lorvario.icall.more.recharge;

import android.view.View;

/**
 * finish page
 * 
 */
class WayFinishListener implements View.OnClickListener {
	final RechargeWayActivity activity;

	WayFinishListener(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
