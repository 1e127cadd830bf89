/*
 * Submits user feedback, made of an account, a contact and the message text, on a background
 * thread through ServerApi.opinion, and posts the server's reply string to the handler as
 * MSG_OPINION.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class OpinionThread extends Thread {

    private final String account, contact, content;
    private final Handler handler;

    OpinionThread(String _account, String _contact, String _content, Handler _handler) {
        account = _account;
        contact = _contact;
        content = _content;
        handler = _handler;
    }

    @Override
    public void run() {

        Message message = new Message();
        // Null fields are sent as empty values rather than dropped.
        String opinionResult = ServerApi.opinion(
                ApiRequests.appContext, account, contact, content);

        message.what = ICallApplication.MSG_OPINION;
        message.obj = opinionResult;
        handler.sendMessage(message);

    }

}
