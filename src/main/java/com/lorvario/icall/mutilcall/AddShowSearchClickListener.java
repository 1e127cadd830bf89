/*
 * Switches MutilCallAddActivity into search mode: the title bar and the search, board-up and
 * pick-all buttons are hidden, while the search layout and multi-call button are shown.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

class AddShowSearchClickListener implements View.OnClickListener {
	final MutilCallAddActivity activity;

	AddShowSearchClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.titleBar.setVisibility(View.GONE);
		activity.searchLayout.setVisibility(View.VISIBLE);
		activity.boardUpButton.setVisibility(View.GONE);
		activity.allPickButton.setVisibility(View.GONE);
		activity.mutilCallButton.setVisibility(View.VISIBLE);
		activity.searchButton.setVisibility(View.GONE);
	}
}
