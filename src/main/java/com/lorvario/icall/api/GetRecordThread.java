package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Fetches data for one phone off the main thread and posts the reply as MSG_QUERY_ATTRIBUTION.
 */
class GetRecordThread extends Thread {
    private final String phone;
    private final Handler handler;

    GetRecordThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The result string, null included, goes to the handler without checks.
        String result = ServerApi.queryAttribution(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.MSG_QUERY_ATTRIBUTION;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
