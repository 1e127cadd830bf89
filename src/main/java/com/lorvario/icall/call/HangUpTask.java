/*
 * Task that abandons an unanswered outgoing call. It asks the engine's call service to hang up the
 * static session. If that throws, it reloads the session id from the service and retries once,
 * then closes the activity.
 */
package com.lorvario.icall.call;

import com.valriren.smartphone.util.MyEngine;

class HangUpTask implements Runnable {

    final CallingOutActivity activity;

    HangUpTask(CallingOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing once the call is answered or the activity is already closing, so a run
        // after answering leaves the call up.
        if (!activity.answered && !activity.isFinishing()) {
            try {
                MyEngine.getInstance()
                        .getPhoneCallService().hangUpCall(CallingOutActivity.sessionId);
            } catch (Exception e) {
                e.printStackTrace();
                CallingOutActivity.sessionId = MyEngine.getInstance().getPhoneCallService()
                        .getmSessionid();
                try {
                    MyEngine.getInstance().getPhoneCallService().hangUpCall(CallingOutActivity.sessionId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Finishes even when both hang-up attempts failed.
            activity.finish();
        }
    }

}
