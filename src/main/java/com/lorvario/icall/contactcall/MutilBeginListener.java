package com.lorvario.icall.contactcall;

import android.view.View;

/**
 * Click handler for the begin button.
 */
class MutilBeginListener implements View.OnClickListener {
	final MutilCallFragment fragment;

	MutilBeginListener(MutilCallFragment mutilCallFragment) {
		fragment = mutilCallFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startMutilCall();
	}
}
