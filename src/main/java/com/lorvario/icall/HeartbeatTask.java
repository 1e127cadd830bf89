/*
 * Each timer tick posts a message with what = 1 to the service's handler, which moves the work off
 * the timer thread onto that handler's thread.
 */
package com.lorvario.icall;

import android.os.Message;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final ICallService service;

    HeartbeatTask(ICallService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.service.handler.sendMessage(message);
    }
}
