/*
 * Closes the share screen when the close view is tapped.
 */
package com.lorvario.icall.more;

import android.view.View;

class ShareCloseListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareCloseListener(ShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    	activity.finish();
    }
}
