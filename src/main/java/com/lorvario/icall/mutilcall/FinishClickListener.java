/*
 * Closes ChooseContactActivity on click; nothing else is done.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class FinishClickListener implements View.OnClickListener{

	final ChooseContactActivity activity;
	FinishClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
