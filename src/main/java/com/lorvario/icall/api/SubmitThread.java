package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background submission of host and user details plus two extra values; the reply goes out as
 * MSG_REGISTER.
 */
class SubmitThread extends Thread {
    private final String hostPhone;
    private final String hostName;
    private final String userPhone;
    private final String userName;
    private final String extra1;
    private final String extra2;
    private final Handler handler;

    SubmitThread(String hostPhone, String hostName, String userPhone, String userName, String extra1, String extra2, Handler handler) {
        super();
        this.hostPhone = hostPhone;
        this.hostName = hostName;
        this.userPhone = userPhone;
        this.userName = userName;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Six string arguments in a fixed order; a reordering still compiles and sends fields to
        // the wrong slots.
        String result = ServerApi.register(ApiRequests.appContext, this.hostPhone, this.hostName, this.userPhone, this.userName, this.extra1, this.extra2);
        message.what = ICallApplication.MSG_REGISTER;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
