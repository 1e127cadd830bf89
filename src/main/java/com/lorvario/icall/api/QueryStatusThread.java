package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request whose raw reply string goes back to the handler under MSG_MODIFY_PASSWORD_QUERY.
 */
class QueryStatusThread extends Thread {
    private final String hostPhone;
    private final String confNo;
    private final String userPhone;
    private final Handler handler;

    QueryStatusThread(String hostPhone, String confNo, String userPhone, Handler handler) {
        super();
        this.hostPhone = hostPhone;
        this.confNo = confNo;
        this.userPhone = userPhone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Blocks on the network, so it has to run off the main thread; a null result is passed on
        // unchanged.
        String result = ServerApi.modifyPasswordQuery(ApiRequests.appContext, this.hostPhone, this.confNo, this.userPhone);
        message.what = ICallApplication.MSG_MODIFY_PASSWORD_QUERY;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
