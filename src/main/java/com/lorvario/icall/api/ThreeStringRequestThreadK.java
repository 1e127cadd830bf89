package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.opinion in the background and posts the result string to the handler as
 * MSG_OPINION.
 */
class ThreeStringRequestThreadK extends Thread {

    private final String number, code, content;
    private final Handler handler;

    ThreeStringRequestThreadK(String _number, String _code, String _content, Handler _handler) {
        number = _number;
        code = _code;
        content = _content;
        handler = _handler;
    }

    @Override
    public void run() {

        Message message = new Message();
        String opinionsResult = ServerApi.opinion(
                ApiRequests.appContext, number, code, content);

        message.what = ICallApplication.MSG_OPINION;
        message.obj = opinionsResult;
        handler.sendMessage(message);

    }

}
