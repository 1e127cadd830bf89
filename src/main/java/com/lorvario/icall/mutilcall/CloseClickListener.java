/*
 * Finishes MutilCallAddActivity on click; this listener sets no result itself.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final MutilCallAddActivity activity;

	CloseClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
