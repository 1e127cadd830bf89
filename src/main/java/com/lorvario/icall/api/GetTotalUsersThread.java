/*
 * Runs ServerApi.getTotalUsers once with only ApiRequests.appContext, read at run time, and
 * delivers its string to the handler's thread unchanged.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Argument-free background request whose reply is posted as MSG_GET_TOTAL_USERS.
 */
class GetTotalUsersThread extends Thread {
    private final Handler handler;

    GetTotalUsersThread(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        // Each instance serves one request: starting it a second time throws
        // IllegalThreadStateException.
        Message message = new Message();
        String result = ServerApi.getTotalUsers(ApiRequests.appContext);
        message.what = ICallApplication.MSG_GET_TOTAL_USERS;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
