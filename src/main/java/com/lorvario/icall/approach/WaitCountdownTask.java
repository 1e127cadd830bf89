/*
 * Posts the current countdown to the activity's handler and then decrements it, so a start of 3
 * posts 3, 2, 1 and then 0.
 */
package com.lorvario.icall.approach;

import java.util.TimerTask;

class WaitCountdownTask extends TimerTask {
    final ApproachWaitActivity activity;

    WaitCountdownTask(ApproachWaitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countdownHandler.sendEmptyMessage(this.activity.countdown--);
    }
}
