package com.lorvario.icall.mutilcall;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final MutilCallActivity activity;

	ConfirmClickListener(MutilCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startMultiCall();
	}

}
