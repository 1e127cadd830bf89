package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.openGetSysMsg off the calling thread and posts its string result to the handler
 * as MSG_OPEN_GET_SYS_MSG. The handler's thread does all UI work.
 */
class ThreeStringRequestThread extends Thread {

    private final String method;
    private final String keywords;
    private final String page;
    private final Handler handler;

    ThreeStringRequestThread(String _method, String _keywords, String _page, Handler _handler) {
        method = _method;
        keywords = _keywords;
        page = _page;
        handler = _handler;
    }

    @Override
    public void run() {

        Message message = new Message();
        String apiResult = ServerApi.openGetSysMsg(
                ApiRequests.appContext, method, keywords, page);

        message.what = ICallApplication.MSG_OPEN_GET_SYS_MSG;
        message.obj = apiResult;
        handler.sendMessage(message);

    }

}
