package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request posting the raw reply as MSG_GET_STATE_OF_ACCOUNT; confNo goes before phone.
 */
class CheckStateThread extends Thread {
    private final String confNo;
    private final String phone;
    private final Handler handler;

    CheckStateThread(String confNo, String phone, Handler handler) {
        super();
        this.confNo = confNo;
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Both arguments are strings, so their order is not checked by the compiler.
        String result = ServerApi.getStateOfAccount(ApiRequests.appContext, this.confNo, this.phone);
        message.what = ICallApplication.MSG_GET_STATE_OF_ACCOUNT;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
