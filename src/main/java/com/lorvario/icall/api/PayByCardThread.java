/*
 * Pays with a card number and card password for an account: ServerApi.payByCard sends them on this
 * thread, and the reply it returns, null when the request fails, is what the handler gets.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Background request that posts the raw reply under MSG_PAY_BY_CARD; the handler must parse it.
 */
class PayByCardThread extends Thread {
    private final String account;
    private final String cardNo;
    private final String cardPassword;
    private final Handler handler;

    PayByCardThread(String account, String cardNo, String cardPassword, Handler handler) {
        super();
        this.account = account;
        this.cardNo = cardNo;
        this.cardPassword = cardPassword;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The three values go out as form fields named account, cardNo and cardPassword.
        String result = ServerApi.payByCard(ApiRequests.appContext, this.account, this.cardNo, this.cardPassword);
        message.what = ICallApplication.MSG_PAY_BY_CARD;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
