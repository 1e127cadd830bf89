package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Asks off the main thread whether one account is online and posts the reply as
 * MSG_IS_ONLINE_OF_ACCOUNT.
 */
class IsOnlineOfAccountThread extends Thread {
    private final String phone;
    private final Handler handler;

    IsOnlineOfAccountThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Built before the request starts, but only filled in and sent after
        // ServerApi.isOnlineOfAccount returns.
        Message message = new Message();
        // The result goes to the handler unparsed.
        String result = ServerApi.isOnlineOfAccount(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.MSG_IS_ONLINE_OF_ACCOUNT;
        message.obj = result;
        // sendMessage queues the reply for the handler's own thread, so run ends without waiting
        // for it to be handled.
        this.handler.sendMessage(message);
    }
}
