/*
 * Returns from the find-password fragment by popping the fragment back stack when clicked.
 */
package com.lorvario.icall.more.account;

import android.view.View;

class PopBackClickListener implements View.OnClickListener{
    final FindPasswordFragment fragment;

    PopBackClickListener(FindPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(View v) {
    	fragment.getFragmentManager().popBackStack();
	}
}
