package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Tells the server whether the phone refuses to be found by strangers ("1" or "0"); the raw
 * reply is posted as MSG_REFUSED_TO_BE_SEARCHED.
 */
class RefusedToBeSearchedThread extends Thread {
    private final String phone;
    private final String refused;
    private final Handler handler;

    /**
     * phone is sent as "account". refused goes out as given, so callers must pass "1" or "0"
     * themselves.
     */
    RefusedToBeSearchedThread(String phone, String refused, Handler handler) {
        super();
        this.phone = phone;
        this.refused = refused;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The reply is passed on unparsed for the handler to read.
        String result = ServerApi.refusedToBeSearched(ApiRequests.appContext, this.phone, this.refused);
        message.what = ICallApplication.MSG_REFUSED_TO_BE_SEARCHED;
        message.obj = result;
        // Posted whether or not the request succeeded.
        this.handler.sendMessage(message);
    }
}
