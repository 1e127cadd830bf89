/*
 * Switches the contact picker into dial entry mode. The icons, title and contact list are hidden,
 * the number field and add-contact layout are shown, and the back and call buttons give way to
 * delete.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

import com.lorvario.icall.R;

class DialModeClickListener implements View.OnClickListener {
	final ChooseContactActivity activity;

	DialModeClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.iconLayout.setVisibility(View.GONE);
		activity.titleName.setVisibility(View.GONE);
		activity.dialNumberEdit.setVisibility(View.VISIBLE);
		activity.contactFrameLayout.setVisibility(View.GONE);
		activity.addContactLayout.setVisibility(View.VISIBLE);
		
		activity.findViewById(R.id.btn_back).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.btn_more_call_2).setVisibility(View.GONE);
	}
}
