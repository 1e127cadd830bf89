/*
 * Posted by the calling screen; when run, it calls the activity's answerCall.
 */
package com.lorvario.icall.others;

/**
 * 自动接听回拨来电
 */
class AnswerCallTask implements Runnable {

    final CallingActivity activity;

    AnswerCallTask(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.answerCall();
    }
}
