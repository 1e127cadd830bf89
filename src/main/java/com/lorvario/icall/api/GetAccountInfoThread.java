/*
 * Holds a phone and a Handler until start, then runs one ServerApi.getAccountInfo call and passes
 * the string on unchanged.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Fetches one account's profile off the main thread and posts the reply as
 * MSG_GET_ACCOUNT_INFO.
 */
class GetAccountInfoThread extends Thread {
    private final String phone;
    private final Handler handler;

    GetAccountInfoThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        String result = ServerApi.getAccountInfo(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.MSG_GET_ACCOUNT_INFO;
        message.obj = result;
        // sendMessage queues the message for the handler's own thread, so the caller's response
        // code runs there, not on this worker.
        this.handler.sendMessage(message);
    }
}
