/*
 * A long press empties the dial number field. Returning false leaves the long press unconsumed, so
 * the normal click can still follow.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class ClearDialLongClickListener implements View.OnLongClickListener {

	final ChooseContactActivity activity;

	ClearDialLongClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.dialNumberEdit.setText("");
		return false;
	}

}
