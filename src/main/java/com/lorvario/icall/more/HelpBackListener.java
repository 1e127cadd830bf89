/*
 * Back button handler for HelpCenterFragment that pops the top fragment back stack entry.
 */
package com.lorvario.icall.more;

import android.view.View;

class HelpBackListener implements View.OnClickListener {
    final HelpCenterFragment fragment;

    HelpBackListener(HelpCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
    	fragment.getFragmentManager().popBackStack();
    }
}
