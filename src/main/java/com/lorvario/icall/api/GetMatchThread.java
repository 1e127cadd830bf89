package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request for a phone and sex value; the raw reply is posted as MSG_REFUSED_TO_BE_SEARCHED.
 */
class GetMatchThread extends Thread {
    private final String phone;
    private final String sex;
    private final Handler handler;

    GetMatchThread(String phone, String sex, Handler handler) {
        super();
        this.phone = phone;
        this.sex = sex;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The reply is passed on unparsed for the handler to read.
        String result = ServerApi.refusedToBeSearched(ApiRequests.appContext, this.phone, this.sex);
        message.what = ICallApplication.MSG_REFUSED_TO_BE_SEARCHED;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
