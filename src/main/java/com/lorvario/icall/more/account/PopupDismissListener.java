/*
 * Dismiss listener tied to a CostDetailsActivity whose onDismiss takes no action.
 */
package com.lorvario.icall.more.account;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
    final CostDetailsActivity activity;

    PopupDismissListener(CostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }
}
