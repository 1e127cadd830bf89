package com.lorvario.icall.more;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EditMyInfoActivity activity;

    BackClickListener(EditMyInfoActivity paramEdit) {
        activity = paramEdit;
    }

    public void onClick(View paramView) {
    	activity.finish();
    }
}
