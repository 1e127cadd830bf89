/*
 * Handles the search bar's toggle button in two stages. With text present it clears the query,
 * ends searching and redraws the full contact list. With an empty query it closes the search bar
 * and brings back the title bar and its buttons.
 */
package com.lorvario.icall.mutilcall;

import android.text.TextUtils;
import android.view.View;

class AddSearchToggleClickListener implements View.OnClickListener{
	final MutilCallAddActivity activity;

	AddSearchToggleClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
			activity.searchEdit.setText("");
			activity.isSearching = false;
			activity.emptyText.setVisibility(View.GONE);
			activity.contactAdapter.notifyDataSetChanged();
		} else {
			activity.emptyText.setVisibility(View.GONE);
			activity.titleBar.setVisibility(View.VISIBLE);
			activity.searchLayout.setVisibility(View.GONE);
			activity.boardUpButton.setVisibility(View.VISIBLE);
			activity.allPickButton.setVisibility(View.VISIBLE);
			activity.mutilCallButton.setVisibility(View.GONE);
			activity.searchButton.setVisibility(View.VISIBLE);
		}

	}

}
