/*
 * Click handler for the edit screen's back button that closes the owning EditMyInfoActivity.
 */
package com.lorvario.icall.more;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EditMyInfoActivity activity;

    BackClickListener(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    	activity.finish();
    }
}
