package com.lorvario.icall;

import com.valriren.smartphone.Engine;

/**
 * The far end sends its own audio before answering: stop the ring-back tone so it is heard.
 */
class EarlyMediaTask implements Runnable {
    /**
     * The receiver is stored but never read; run only stops the Engine's ring-back tone.
     */
    final EventReceiver receiver;

    EarlyMediaTask(EventReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Engine.getInstance().getSoundService().stopRingBackTone();
    }
}
