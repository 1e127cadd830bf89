/*
 * On any message, hands the groups published in ICallApplication.contactGroups to the activity's
 * showCallLog, then discards queued duplicates.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class CallLogShowHandler extends Handler {

    final MainCallActivity activity;

    CallLogShowHandler(MainCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showCallLog(ICallApplication.contactGroups);
        removeCallbacksAndMessages(null);
    }
}
