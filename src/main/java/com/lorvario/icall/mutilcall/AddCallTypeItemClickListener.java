/*
 * Any tap on a call-type list item asks MutilCallAddActivity to add the dial number; the tapped
 * position and id are ignored.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;

class AddCallTypeItemClickListener implements AdapterView.OnItemClickListener {
	final MutilCallAddActivity activity;

	AddCallTypeItemClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		activity.addDialNumber();
	}

}
