package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Fetches the invitation SMS text for one account off the main thread and posts the reply as
 * MSG_GET_INVIT_MSG.
 */
class GetInvitMsgThread extends Thread {
    private final String phone;
    private final Handler handler;

    GetInvitMsgThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The result string goes to the handler without checks.
        String result = ServerApi.getInvitMsg(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.MSG_GET_INVIT_MSG;
        message.obj = result;
        // Posted to the handler's thread; a handler on the main looper can show the text directly.
        this.handler.sendMessage(message);
    }
}
