package com.lorvario.icall.contactcall;

import android.view.View;

/**
 * Click handler for the add button.
 */
class MutilStartListener implements View.OnClickListener {
	final MutilCallFragment fragment;

	MutilStartListener(MutilCallFragment mutilCallFragment) {
		fragment = mutilCallFragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.startMutilCall();
	}
}
