/*
 * Builds the body {params: {confno, isRecall}, action: "meeting", method}, POSTs it through
 * ServerApi.sendParams on this thread and passes the reply, or null on a failed request, to the
 * handler.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a meeting request with conference number and isRecall flag; the reply is posted as
 * MSG_MEETING_INFO.
 */
class MeetingInfoThread extends Thread {
    private final String confNo;
    private final String isRecall;
    private final String method;
    private final Handler handler;

    /**
     * method picks the server operation under the "meeting" action, so one class can serve several
     * meeting calls that take this same pair of parameters.
     */
    MeetingInfoThread(String confNo, String isRecall, String method, Handler handler) {
        super();
        this.confNo = confNo;
        this.isRecall = isRecall;
        this.method = method;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever keys
        // were put before it.
        try {
            params.put("confno", this.confNo);
            params.put("isRecall", this.isRecall);
            request.put("params", params);
            request.put("action", "meeting");
            request.put("method", this.method);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String result = ServerApi.sendParams(request);
        // Logs only the params object, not the full body with action and method.
        System.out.println(params.toString());
        message.what = ICallApplication.MSG_MEETING_INFO;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
