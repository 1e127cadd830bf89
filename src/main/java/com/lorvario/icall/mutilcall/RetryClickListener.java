package com.lorvario.icall.mutilcall;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final MutilCallActivity activity;

	RetryClickListener(MutilCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startMultiCall();
	}

}
