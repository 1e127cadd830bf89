package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request that posts the raw reply under MSG_SHARE for the handler to parse.
 */
class DeleteStatusThread extends Thread {
    private final String hostPhone;
    private final String confNo;
    private final String userPhone;
    private final Handler handler;

    DeleteStatusThread(String hostPhone, String confNo, String userPhone, Handler handler) {
        super();
        this.hostPhone = hostPhone;
        this.confNo = confNo;
        this.userPhone = userPhone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The blocking call stays on this worker thread; its result goes back without any checks.
        String result = ServerApi.share(ApiRequests.appContext, this.hostPhone, this.confNo, this.userPhone);
        message.what = ICallApplication.MSG_SHARE;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
