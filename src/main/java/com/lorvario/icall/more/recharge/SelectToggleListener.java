/*
 * Toggles a package selection in RechargeActivity's grid. Tapping an unselected cell selects its
 * position, and tapping the selected one sets selectedIndex to -1. For example, from 2, a tap on 2
 * gives -1 and a tap on 4 gives 4. The adapter then redraws.
 */
package com.lorvario.icall.more.recharge;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {
	final RechargeActivity.TaocanAdapter adapter;
	private final int position;

	SelectToggleListener(RechargeActivity.TaocanAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.selectedIndex != position) {
			adapter.activity.selectedIndex = position;
		} else {
			adapter.activity.selectedIndex = -1;
		}
		adapter.notifyDataSetChanged();

	}
}
