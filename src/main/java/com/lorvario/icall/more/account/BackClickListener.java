/*
 * Closes the cost details screen when its back view is clicked, by finishing the activity.
 */
package com.lorvario.icall.more.account;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final CostDetailsActivity activity;

    BackClickListener(CostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
