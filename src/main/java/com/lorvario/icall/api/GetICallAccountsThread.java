package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Asks which of the given numbers are iCall accounts and posts the raw reply as
 * MSG_GET_ICALL_ACCOUNTS; the user's account goes before the comma-separated numbers.
 */
class GetICallAccountsThread extends Thread {
    private final String account;
    /**
     * accounts is one comma-separated string, sent as given; it is not split or trimmed here.
     */
    private final String accounts;
    private final Handler handler;

    GetICallAccountsThread(String account, String accounts, Handler handler) {
        super();
        this.account = account;
        this.accounts = accounts;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // Argument order must match the ServerApi signature; both values are strings, so a swap
        // still compiles.
        String result = ServerApi.getICallAccounts(ApiRequests.appContext, this.account, this.accounts);
        message.what = ICallApplication.MSG_GET_ICALL_ACCOUNTS;
        message.obj = result;
        // The raw reply is left to the handler to parse, so a format change on the server only
        // affects the handler.
        this.handler.sendMessage(message);
    }
}
