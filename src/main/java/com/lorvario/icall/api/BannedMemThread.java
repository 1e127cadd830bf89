/*
 * Builds a meeting JSON request naming a conference, a member phone and a state, sends it via
 * ServerApi.sendParams on this thread and posts the raw reply to the caller's Handler.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one member's state in a meeting; the reply is posted as MSG_BANNED_MEM.
 */
class BannedMemThread extends Thread {
    private final String confNo;
    private final String phone;
    private final String state;
    private final String method;
    private final Handler handler;

    BannedMemThread(String confNo, String phone, String state, String method, Handler handler) {
        super();
        this.confNo = confNo;
        this.phone = phone;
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
            // Produces
            // {"params":{"confno":…,"phoneNum":…,"state":…},"action":"meeting","method":…}, with
            // method supplied by the caller.
            params.put("confno", this.confNo);
            params.put("phoneNum", this.phone);
            params.put("state", this.state);
            request.put("params", params);
            request.put("action", "meeting");
            request.put("method", this.method);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String result = ServerApi.sendParams(request);
        // Prints only the params object, not action or method.
        System.out.println(params.toString());
        message.what = ICallApplication.MSG_BANNED_MEM;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
