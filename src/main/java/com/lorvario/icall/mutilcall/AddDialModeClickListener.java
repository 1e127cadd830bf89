/*
 * Switches the add screen into dial mode. The icon row, title and contact list are hidden, and the
 * number field and its result layout are shown. The back button gives way to the delete button
 * that AddDialClearClickListener handles.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

import com.lorvario.icall.R;

class AddDialModeClickListener implements View.OnClickListener {
	final MutilCallAddActivity activity;

	AddDialModeClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.iconLayout.setVisibility(View.GONE);
		activity.titleText.setVisibility(View.GONE);

		activity.dialEdit.setVisibility(View.VISIBLE);
		activity.contactContainer.setVisibility(View.GONE);
		activity.addContactLayout.setVisibility(View.VISIBLE);

		activity.findViewById(R.id.btn_back).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);

		// The multi-call button is hidden while a number is typed.
		activity.findViewById(R.id.btn_more_call_2).setVisibility(
				View.GONE);

	}
}
