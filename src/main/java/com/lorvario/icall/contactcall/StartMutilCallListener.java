package com.lorvario.icall.contactcall;

import android.view.View;

/**
 * Click handler for the add and the begin button: both start a multi-party call.
 */
class StartMutilCallListener implements View.OnClickListener {
	final MutilCallFragment fragment;

	StartMutilCallListener(MutilCallFragment mutilCallFragment) {
		fragment = mutilCallFragment;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored, so one instance can serve both buttons.
		fragment.startMutilCall();
	}
}
