package com.lorvario.icall.call;

/**
 * Answers the ringing call-back call on the phone line.
 */
class CallBackRunnable implements Runnable {

    final CallingOutActivity activity;

    CallBackRunnable(CallingOutActivity activity) {
        this.activity = activity;
    }

    /**
     * Only delegates. The timing depends entirely on where and when it is posted.
     */
    @Override
    public void run() {
        activity.answerRingingCall();
    }
}
