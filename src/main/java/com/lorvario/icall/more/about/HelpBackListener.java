/*
 * Pops the owning help fragment's back stack when the back button is clicked, returning to the
 * previous screen.
 */
package com.lorvario.icall.more.about;

import android.view.View;

class HelpBackListener implements View.OnClickListener {

	final HelpCenterFragment owner;

	HelpBackListener(HelpCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.getFragmentManager().popBackStack();
	}
}
