package com.lorvario.icall.more.account;

import android.view.View;

class PopBackClickListener implements View.OnClickListener{
    final FindPasswordFragment fragment;

    PopBackClickListener(FindPasswordFragment fragment2) {
        fragment = fragment2;
    }

    @Override
	public void onClick(View v) {
    	fragment.getFragmentManager().popBackStack();
	}
}
