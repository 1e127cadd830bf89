package com.lorvario.icall.more;

import android.view.View;

class HelpBackListener implements View.OnClickListener {
    final HelpCenterFragment fragment;

    HelpBackListener(HelpCenterFragment paramHelp) {
        this.fragment = paramHelp;
    }

    public void onClick(View paramView) {
    	fragment.getFragmentManager().popBackStack();
    }
}
