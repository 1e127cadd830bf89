package com.lorvario.icall.more.account;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final CostDetailsActivity activity;

    BackClickListener(CostDetailsActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
