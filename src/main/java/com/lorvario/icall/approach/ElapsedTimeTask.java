package com.lorvario.icall.approach;

import java.util.TimerTask;

/**
 * Timer tick that counts up from the same counter; 3 sends 3 and stores 4.
 */
class ElapsedTimeTask extends TimerTask {
    final ApproachWaitActivity activity;

    ElapsedTimeTask(ApproachWaitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shares the countdown field and handler, so it must not run at the same time as
        // WaitCountdownTask.
        this.activity.countdownHandler.sendEmptyMessage(this.activity.countdown++);
    }
}
