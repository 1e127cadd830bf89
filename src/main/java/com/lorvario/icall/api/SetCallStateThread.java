package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request posting the raw reply as MSG_GET_ICALL_ACCOUNTS; confNo goes before phone in the
 * call.
 */
class SetCallStateThread extends Thread {
    private final String confNo;
    private final String phone;
    private final Handler handler;

    SetCallStateThread(String confNo, String phone, Handler handler) {
        super();
        this.confNo = confNo;
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Argument order must match the ServerApi signature; both values are strings, so a swap
        // still compiles.
        String result = ServerApi.getICallAccounts(ApiRequests.appContext, this.confNo, this.phone);
        message.what = ICallApplication.MSG_GET_ICALL_ACCOUNTS;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
