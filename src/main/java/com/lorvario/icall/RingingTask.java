package com.lorvario.icall;

import com.valriren.smartphone.Engine;

/**
 * The called party's phone rings: play the ring-back tone until the call connects or ends.
 */
class RingingTask implements Runnable {
    final EventReceiver receiver;

    RingingTask(EventReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Paired with the stopRingBackTone calls in EarlyMediaTask and SipResponseTask; the
        // receiver is never read.
        Engine.getInstance().getSoundService().startRingBackTone();
    }
}
