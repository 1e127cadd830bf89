/*
 * Click listener that finishes the call-log details activity when its back button is pressed,
 * closing that screen.
 */
package com.lorvario.icall.calllog;

import android.view.View;
import android.view.View.OnClickListener;

    class BackClickListener implements OnClickListener {

        final CalllogDetailsActivity activity;

        BackClickListener(CalllogDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }
