package com.lorvario.icall;

import android.view.View;

import com.lorvario.icall.contactcall.DialFragment;

class AltClearLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    AltClearLongClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        DialFragment.dialNumber.setText("");
        return false;
    }
}
