/*
 * Handles the toggle button of the picker's search bar. With text typed, it clears the text,
 * leaves search mode and redraws the contact list. With the field empty, it closes the search bar,
 * brings back the title bar and its buttons, and hides the multi-call button.
 */
package com.lorvario.icall.mutilcall;

import android.text.TextUtils;
import android.view.View;

class SearchToggleClickListener implements View.OnClickListener {
	final ChooseContactActivity activity;
	
	SearchToggleClickListener(final ChooseContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String editText = activity.searchEdit.getText().toString();
		if (!TextUtils.isEmpty(editText)) {
			activity.searchEdit.setText("");
			activity.searchMode = false;
			activity.contactNoneText.setVisibility(View.GONE);
			activity.contactAdapter.notifyDataSetChanged();
		} else {
			activity.contactNoneText.setVisibility(View.GONE);
			activity.titleBarLayout.setVisibility(View.VISIBLE);
			activity.searchLayout.setVisibility(View.GONE);
			activity.boardUpButton.setVisibility(View.VISIBLE);
			activity.allPickButton.setVisibility(View.VISIBLE);
			activity.multiCallButton.setVisibility(View.GONE);
			activity.searchButton.setVisibility(View.VISIBLE);
		}
	}
}
