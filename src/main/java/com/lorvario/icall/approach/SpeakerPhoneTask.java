/*
 * Switches the current call, identified by the static sessionId of ApproachCallingActivity, to
 * speakerphone through the engine's phone call service; any exception is swallowed, so a failure
 * is silent.
 */
package com.lorvario.icall.approach;

import com.valriren.smartphone.util.MyEngine;

class SpeakerPhoneTask implements Runnable {
    final ApproachCallingActivity activity;

    SpeakerPhoneTask(ApproachCallingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(ApproachCallingActivity.sessionId, true);
        }
        catch(Exception e) {
        }
    }
}
