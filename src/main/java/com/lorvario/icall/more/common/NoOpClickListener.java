/*
 * Ignores every click while keeping a reference to a MeetingLongClickListener.
 */
package com.lorvario.icall.more.common;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MeetingLongClickListener owner;

    NoOpClickListener(MeetingLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        //Do nothing
    }
}
