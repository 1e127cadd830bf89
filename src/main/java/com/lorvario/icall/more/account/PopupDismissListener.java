package com.lorvario.icall.more.account;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
    final CostDetailsActivity activity;

    PopupDismissListener(CostDetailsActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onDismiss() {
    }
}
