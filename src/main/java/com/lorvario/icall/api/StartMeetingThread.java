/*
 * Builds a meeting request and sends it off the UI thread, then queues the raw reply for the
 * handler. The request has the form
 * {"params":{"confno":confNo},"action":"meeting","method":method}. Only the message code is fixed
 * as MSG_START_MEETING, since the method string comes from the caller.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a meeting request carrying only the conference number (startMeeting); the reply is posted
 * as MSG_START_MEETING.
 */
class StartMeetingThread extends Thread {
    private final String confNo;
    private final String method;
    private final Handler handler;

    StartMeetingThread(String confNo, String method, Handler handler) {
        super();
        this.confNo = confNo;
        this.method = method;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        // If a put fails, the exception is only printed and the request is still sent with the
        // fields set before the failure.
        try {
            params.put("confno", this.confNo);
            request.put("params", params);
            request.put("action", "meeting");
            request.put("method", this.method);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String result = ServerApi.sendParams(request);
        // Only the params part is logged, not the whole request.
        System.out.println(params.toString());
        message.what = ICallApplication.MSG_START_MEETING;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
