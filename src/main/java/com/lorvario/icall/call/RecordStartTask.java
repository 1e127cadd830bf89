package com.lorvario.icall.call;

import java.io.IOException;

/**
 * Posted when recording is switched on: starts the recorder that startRecording created.
 */
class RecordStartTask implements Runnable {

    final CallingOutActivity activity;

    RecordStartTask(CallingOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An IOException is printed and the task ends; nothing else is notified.
            activity.recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
