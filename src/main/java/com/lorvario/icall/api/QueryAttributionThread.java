package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Looks up off the main thread where one phone number belongs and posts the reply as
 * MSG_QUERY_ATTRIBUTION.
 */
class QueryAttributionThread extends Thread {
    private final String phone;
    private final Handler handler;

    /**
     * phone is sent under the key "mobile".
     */
    QueryAttributionThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The result string, null included, goes to the handler without checks.
        String result = ServerApi.queryAttribution(ApiRequests.appContext, this.phone);
        // The handler must tell a null result, meaning the request failed, apart from a server
        // reply.
        message.what = ICallApplication.MSG_QUERY_ATTRIBUTION;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
