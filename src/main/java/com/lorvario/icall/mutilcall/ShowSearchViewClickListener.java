/*
 * Opens the chooser's search mode. The title bar and the board-up, select-all and search buttons
 * are hidden, and the search bar and multi-call button are shown.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class ShowSearchViewClickListener implements View.OnClickListener {

	final ChooseContactActivity activity;

	ShowSearchViewClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleBarLayout.setVisibility(View.GONE);
		activity.searchLayout.setVisibility(View.VISIBLE);
		activity.boardUpButton.setVisibility(View.GONE);
		activity.allPickButton.setVisibility(View.GONE);
		activity.multiCallButton.setVisibility(View.VISIBLE);
		activity.searchButton.setVisibility(View.GONE);

	}

}
