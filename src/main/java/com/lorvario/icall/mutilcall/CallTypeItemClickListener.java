/*
 * Forwards any tap on an item of the list it is attached to into
 * ChooseContactActivity.addDialNumber; the position and row are ignored.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;

class CallTypeItemClickListener implements AdapterView.OnItemClickListener{

	final ChooseContactActivity activity;
	CallTypeItemClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		activity.addDialNumber();

	}

}
