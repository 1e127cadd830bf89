package com.lorvario.icall.more.recharge;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {
	final RechargeActivity.TaocanAdapter holder;
	private final int position;

	SelectToggleListener(RechargeActivity.TaocanAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (holder.activity.selectedIndex != position) {
			holder.activity.selectedIndex = position;
		} else {
			holder.activity.selectedIndex = -1;
		}
		holder.notifyDataSetChanged();

	}
}
