package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.openGetSysMsg off the calling thread and posts its string result to the handler
 * as MSG_OPEN_GET_SYS_MSG. The handler's thread does all UI work.
 */
class OpenGetSysMsgThread extends Thread {

    private final String account;
    private final String password;
    private final String state;
    private final Handler handler;

    /**
     * Per ServerApi, state is "0" to switch system messages on and "1" to switch them off. It is
     * sent unchecked.
     */
    OpenGetSysMsgThread(String _account, String _password, String _state, Handler _handler) {
        account = _account;
        password = _password;
        state = _state;
        handler = _handler;
    }

    @Override
    public void run() {

        Message message = new Message();
        // A failed request yields null, which is posted unchanged.
        String apiResult = ServerApi.openGetSysMsg(
                ApiRequests.appContext, account, password, state);

        message.what = ICallApplication.MSG_OPEN_GET_SYS_MSG;
        message.obj = apiResult;
        handler.sendMessage(message);

    }

}
