package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request that posts the raw reply under MSG_PAY_BY_CARD; the handler must parse it.
 */
class UpdateStatusThread extends Thread {
    private final String hostPhone;
    private final String confNo;
    private final String userPhone;
    private final Handler handler;

    UpdateStatusThread(String hostPhone, String confNo, String userPhone, Handler handler) {
        super();
        this.hostPhone = hostPhone;
        this.confNo = confNo;
        this.userPhone = userPhone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Runs on this thread so the blocking call stays off the main thread; whatever string
        // returns is sent on.
        String result = ServerApi.payByCard(ApiRequests.appContext, this.hostPhone, this.confNo, this.userPhone);
        message.what = ICallApplication.MSG_PAY_BY_CARD;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
