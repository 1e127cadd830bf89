package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Asks the server off the main thread to send the SMS code to one phone and posts the reply as
 * MSG_GET_CODE.
 */
class GetCodeThread extends Thread {
    private final String phone;
    private final Handler handler;

    /**
     * A Thread may be started only once, so make a new GetCodeThread for each code request.
     */
    GetCodeThread(String phone, Handler handler) {
        super();
        this.phone = phone;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The result goes on unparsed; the handler must cope with null.
        String result = ServerApi.getCode(ApiRequests.appContext, this.phone);
        message.what = ICallApplication.MSG_GET_CODE;
        message.obj = result;
        // Handled on the handler's thread, not this one.
        this.handler.sendMessage(message);
    }
}
