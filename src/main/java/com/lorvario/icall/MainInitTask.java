/*
 * Starts the app update request and passes the main activity's handler, so the server reply
 * arrives there as a message.
 */
package com.lorvario.icall;

import com.lorvario.icall.api.ApiRequests;

class MainInitTask implements Runnable {
    final MainActivity activity;

    MainInitTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiRequests.startUpdateApp(this.activity.getApplicationContext(), this.activity.handler);
    }
}
