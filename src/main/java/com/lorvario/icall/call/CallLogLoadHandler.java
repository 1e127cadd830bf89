/*
 * On any message, starts a CallLogLoader thread whose result goes to a new CallLogShowHandler for
 * the same activity.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.calllog.CallLogLoader;

class CallLogLoadHandler extends Handler {

    final MainCallActivity activity;

    CallLogLoadHandler(MainCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The show handler is created here without a looper argument, so it binds to this
        // handler's thread and showCallLog runs there.
        new CallLogLoader(activity, new CallLogShowHandler(activity)).start();
        // Drops messages still queued, so a burst of load requests leads to a single load.
        removeCallbacksAndMessages(null);
    }
}
