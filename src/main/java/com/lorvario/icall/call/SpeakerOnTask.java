/*
 * Runnable that switches the engine call session in CallingOutActivity.sessionId to speakerphone;
 * any exception is swallowed without logging.
 */
package com.lorvario.icall.call;

import com.valriren.smartphone.util.MyEngine;

class SpeakerOnTask implements Runnable {

    final CallingOutActivity activity;

    SpeakerOnTask(CallingOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(CallingOutActivity.sessionId, true);
        } catch (Exception exception) {

        }
    }
}
