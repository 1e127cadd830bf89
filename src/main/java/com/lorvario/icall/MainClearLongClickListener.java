/*
 * Long-pressing the bound view empties the dial fragment's static number field; returning false
 * leaves the long press unconsumed.
 */
package com.lorvario.icall;

import android.view.View;

import com.lorvario.icall.contactcall.DialFragment;

class MainClearLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    MainClearLongClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        DialFragment.dialNumber.setText("");
        return false;
    }
}
