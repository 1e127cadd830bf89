/*
 * Holds two account strings and a Handler; when started it runs ServerApi.getStateOfAccount once
 * on the new thread and forwards the result string unchanged.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request posting the raw reply as MSG_GET_STATE_OF_ACCOUNT; account goes before
 * toAccount.
 */
class GetStateOfAccountThread extends Thread {
    private final String account;
    private final String toAccount;
    private final Handler handler;

    GetStateOfAccountThread(String account, String toAccount, Handler handler) {
        super();
        this.account = account;
        this.toAccount = toAccount;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        String result = ServerApi.getStateOfAccount(ApiRequests.appContext, this.account, this.toAccount);
        message.what = ICallApplication.MSG_GET_STATE_OF_ACCOUNT;
        message.obj = result;
        // The handler's thread gets the message, so any UI update in response happens there rather
        // than on this worker.
        this.handler.sendMessage(message);
    }
}
