package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Fetches data for one phone off the main thread and posts the reply as GET_DETAIL.
 */
class GetDetailThread extends Thread {
    private final String phone;
    private final Handler handler;

    GetDetailThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The result goes to the handler unparsed.
        String result = ServerApi.isOnlineOfAccount(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.GET_DETAIL;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
