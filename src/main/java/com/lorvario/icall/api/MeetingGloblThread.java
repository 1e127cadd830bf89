package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a state value for a whole conference; the reply is posted as MSG_MEETING_GLOBL.
 */
class MeetingGloblThread extends Thread {
    private final String confNo;
    private final String state;
    private final String method;
    private final Handler handler;

    /**
     * method is sent as given, while the action is always "meeting".
     */
    MeetingGloblThread(String confNo, String state, String method, Handler handler) {
        super();
        this.confNo = confNo;
        this.state = state;
        this.method = method;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // Unlike BannedMemThread, no phoneNum is sent, so the state is not tied to one
            // member.
            params.put("confno", this.confNo);
            params.put("state", this.state);
            request.put("params", params);
            request.put("action", "meeting");
            request.put("method", this.method);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        // Always sends and posts, even when building failed.
        String result = ServerApi.sendParams(request);
        // Printed after the send, so this log line comes after the round trip. It shows only
        // params, not action or method.
        System.out.println(params.toString());
        message.what = ICallApplication.MSG_MEETING_GLOBL;
        // A failed send leaves result null, and the handler receives that null as obj.
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
