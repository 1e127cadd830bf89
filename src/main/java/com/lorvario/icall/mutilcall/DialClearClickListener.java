/*
 * Handles the clear button of the dial field on the contact picker. It either empties the typed
 * number or closes the dial entry layout, which brings back the title, icons, contact list and the
 * back and call buttons.
 */
package com.lorvario.icall.mutilcall;

import android.text.TextUtils;
import android.view.View;

import com.lorvario.icall.R;

class DialClearClickListener implements View.OnClickListener {
	final ChooseContactActivity activity;
	
	DialClearClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String editText = activity.dialNumberEdit.getText().toString();
		// The first tap clears typed text and hides both result lists; a tap on an empty field
		// leaves entry mode, reversing DialModeClickListener.
		if (!TextUtils.isEmpty(editText)) {
			activity.dialNumberEdit.setText("");
			activity.dialSearchList.setVisibility(View.GONE);
			activity.addContactList.setVisibility(View.GONE);
		} else {
			activity.iconLayout.setVisibility(View.VISIBLE);
			activity.titleName.setVisibility(View.VISIBLE);
			activity.dialNumberEdit.setVisibility(View.GONE);
			activity.contactFrameLayout.setVisibility(View.VISIBLE);
			activity.addContactLayout.setVisibility(View.GONE);
			
			// These three buttons are looked up by id on each tap rather than held in fields.
			activity.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
			activity.findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
		}
		
	}
}
