/*
 * Runnable that stops the activity's recorder and prints the trace if stopping raises an
 * IOException.
 */
package com.lorvario.icall.call;

import java.io.IOException;

class RecordStopTask implements Runnable {

    final CallingOutActivity activity;

    RecordStopTask(CallingOutActivity activity) {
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
