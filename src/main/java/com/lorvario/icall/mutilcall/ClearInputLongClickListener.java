/*
 * A long press empties the dial input in MutilCallAddActivity.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class ClearInputLongClickListener implements View.OnLongClickListener {
	final MutilCallAddActivity activity;

	ClearInputLongClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		activity.dialEdit.setText("");
		// Returning false leaves the long press unconsumed, so a normal click may still follow.
		return false;
	}
}
