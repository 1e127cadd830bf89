/*
 * Handles the clear button of the add screen's dial mode in two steps. A tap with text present
 * empties the typed number and hides both result lists. A tap on an already empty field leaves
 * dial mode and restores the title, the contact list and the toolbar buttons.
 */
package com.lorvario.icall.mutilcall;

import android.text.TextUtils;
import android.view.View;

import com.lorvario.icall.R;

class AddDialClearClickListener implements View.OnClickListener {

	final MutilCallAddActivity activity;

	AddDialClearClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only a non-empty field is cleared, so leaving dial mode always takes a second tap.
		if (!TextUtils.isEmpty(activity.dialEdit.getText().toString())) {
			activity.dialEdit.setText("");
			activity.numberSearchList.setVisibility(View.GONE);
			activity.addContactList.setVisibility(View.GONE);
		} else {

			// Restores exactly the views AddDialModeClickListener hid.
			activity.iconLayout.setVisibility(View.VISIBLE);
			activity.titleText.setVisibility(View.VISIBLE);

			activity.dialEdit.setVisibility(View.GONE);
			activity.contactContainer.setVisibility(View.VISIBLE);
			activity.addContactLayout.setVisibility(View.GONE);

			activity.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
			activity.findViewById(R.id.btn_more_call_2).setVisibility(
					View.VISIBLE);

		}
	}
}
