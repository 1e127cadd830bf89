/*
 * Long-pressing the bound view empties the call screen's static dial number field, whichever tab
 * activity created the listener.
 */
package com.lorvario.icall;

import android.view.View;

import com.lorvario.icall.call.MainCallActivity;

class CallInputClearListener implements View.OnLongClickListener {
    final MainTabActivity activity;

    CallInputClearListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        MainCallActivity.dialNumberEdit.setText("");
        return false;
    }
}
