package com.lorvario.icall;

import com.valriren.smartphone.Engine;

/**
 * The far end answered the invite with a SIP response: the ringing phase is over, stop the ring-back tone.
 */
class SipResponseTask implements Runnable {
    final EventReceiver receiver;

    SipResponseTask(EventReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Makes the same stop call as EarlyMediaTask, so either event ends the ring-back tone.
        Engine.getInstance().getSoundService().stopRingBackTone();
    }
}
