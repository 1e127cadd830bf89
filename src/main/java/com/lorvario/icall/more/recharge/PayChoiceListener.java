package com.lorvario.icall.more.recharge;

import android.content.DialogInterface;

/**
 * The payment-way dialog: the first way submits the order; the others only close the dialog.
 */
class PayChoiceListener implements DialogInterface.OnClickListener {
	final RechargeWayActivity activity;

	PayChoiceListener(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position of the chosen item. Only position 0 submits; the dialog is
		// dismissed in every case.
		if (which == 0) {
			activity.submitPayment();
		}
		dialog.dismiss();
	}
}
