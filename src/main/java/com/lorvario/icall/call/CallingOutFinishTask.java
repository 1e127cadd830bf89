package com.lorvario.icall.call;

import java.io.IOException;

class CallingOutFinishTask implements Runnable {

    final CallingOutActivity activity;

    CallingOutFinishTask(CallingOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.recorder.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
