/*
 * Runs one ServerApi.getAccountBalanceInfo call with the phone given at construction, then sends
 * the raw string to the handler, whose thread decides how to parse it.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Fetches one account's balance info off the main thread and posts the reply as
 * MSG_ACCOUNT_BALANCE_INFO.
 */
class GetAccountBalanceInfoThread extends Thread {
    private final String phone;
    private final Handler handler;

    GetAccountBalanceInfoThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // ApiRequests.appContext is read here, when the thread runs, not when it is constructed.
        String result = ServerApi.getAccountBalanceInfo(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.MSG_ACCOUNT_BALANCE_INFO;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
