/*
 * Sends the account, current password and new password to MODIFY_PASSWORD_QUERY_URL through
 * ServerApi.modifyPasswordQuery on a background thread; these are the same three fields that
 * ModifyPasswordThread sends to its own URL.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request whose raw reply string goes back to the handler under
 * MSG_MODIFY_PASSWORD_QUERY.
 */
class ModifyPasswordQueryThread extends Thread {
    private final String account;
    private final String password;
    private final String newPassword;
    private final Handler handler;

    ModifyPasswordQueryThread(String account, String password, String newPassword, Handler handler) {
        super();
        this.account = account;
        this.password = password;
        this.newPassword = newPassword;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The call blocks this thread until the server answers; result is null when the request
        // throws, and obj carries that null unchanged.
        String result = ServerApi.modifyPasswordQuery(ApiRequests.appContext, this.account, this.password, this.newPassword);
        message.what = ICallApplication.MSG_MODIFY_PASSWORD_QUERY;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
