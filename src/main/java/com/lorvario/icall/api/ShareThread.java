/*
 * Runs the share report off the UI thread: ServerApi.share gets the shared application context,
 * the account, type and content, and its reply string goes unchanged to the handler's queue, so
 * the handler's own thread does the parsing.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request that posts the raw reply under MSG_SHARE for the handler to parse.
 */
class ShareThread extends Thread {
    private final String account;
    private final String type;
    private final String content;
    private final Handler handler;

    ShareThread(String account, String type, String content, Handler handler) {
        super();
        this.account = account;
        this.type = type;
        this.content = content;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The context is read from ApiRequests.appContext when run starts.
        String result = ServerApi.share(ApiRequests.appContext, this.account, this.type, this.content);
        message.what = ICallApplication.MSG_SHARE;
        message.obj = result;
        // A null reply is still sent, so the handler has to cope with a null obj.
        this.handler.sendMessage(message);
    }
}
