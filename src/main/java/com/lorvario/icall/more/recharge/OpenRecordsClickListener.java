/*
 * Opens RechargeRecordsActivity on top of the RechargeActivity it holds when clicked, leaving that
 * activity in place underneath it.
 */
package com.lorvario.icall.more.recharge;

import android.content.Intent;
import android.view.View;

class OpenRecordsClickListener implements View.OnClickListener {
	final RechargeActivity activity;

	OpenRecordsClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RechargeRecordsActivity.class));
	}
}
