/*
 * Passes all six registration fields to ServerApi.register on this thread, so the blocking HTTP
 * call never runs on the handler's thread; only the reply string crosses back.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background registration of an account with its code and client details; the reply goes out as
 * MSG_REGISTER.
 */
class RegisterThread extends Thread {
    private final String account;
    private final String password;
    private final String code;
    private final String registerInfo;
    private final String registerExtra;
    private final String clientInfo;
    private final Handler handler;

    RegisterThread(String account, String password, String code, String registerInfo, String registerExtra, String clientInfo, Handler handler) {
        super();
        this.account = account;
        this.password = password;
        this.code = code;
        this.registerInfo = registerInfo;
        this.registerExtra = registerExtra;
        this.clientInfo = clientInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The fields go out in the order account, password, code, registerInfo, registerExtra,
        // clientInfo, and any null is sent as an empty value; a request that throws leaves null in
        // obj.
        String result = ServerApi.register(ApiRequests.appContext, this.account, this.password, this.code, this.registerInfo, this.registerExtra, this.clientInfo);
        message.what = ICallApplication.MSG_REGISTER;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
