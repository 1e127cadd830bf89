/*
 * Shows the pressed delete image while a finger is down and restores the normal image on release;
 * other touch actions change nothing.
 */
package com.lorvario.icall;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener implements View.OnTouchListener {
    final MainTabActivity activity;

    TabTouchListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.deleteImage.setBackgroundResource(R.drawable.tab_del_h);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.activity.deleteImage.setBackgroundResource(R.drawable.tab_del);
                break;
            }
        }

        // Returning false lets the view's own click and long-click handling still run.
        return false;
    }
}
