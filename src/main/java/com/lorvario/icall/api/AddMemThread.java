/*
 * Builds a meeting JSON request from a contact list and host details, sends it through
 * ServerApi.sendParams on this thread, then hands the raw reply string to the caller's Handler so
 * that the handler's thread can react.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.contact.bean.ContactBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a meeting request listing each contact's name and phone with the host details; the reply
 * is posted as MSG_ADD_MEM.
 */
class AddMemThread extends Thread {
    /**
     * Raw list whose elements are cast to ContactBean; any other element type throws
     * ClassCastException, which the JSONException catch does not cover, so no message is posted.
     */
    private final List contacts;
    private final String hostPhone;
    private final String hostName;
    private final String confNo;
    private final String method;
    private final Handler handler;

    AddMemThread(List contacts, String hostPhone, String hostName, String confNo, String method, Handler handler) {
        super();
        this.contacts = contacts;
        this.hostPhone = hostPhone;
        this.hostName = hostName;
        this.confNo = confNo;
        this.method = method;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        JSONObject request = new JSONObject();
        new JSONArray();
        JSONObject params = new JSONObject();
        try {
            JSONArray paramsList = new JSONArray();
            int i;
            // Each contact becomes one {name, phoneNum} object, so two contacts yield a
            // two-element paramslist and an empty list yields an empty array.
            for(i = 0; i < this.contacts.size(); ++i) {
                JSONObject member = new JSONObject();
                member.put("name", ((ContactBean)this.contacts.get(i)).getName());
                member.put("phoneNum", ((ContactBean)this.contacts.get(i)).getPhoneNumber());
                paramsList.put(member);
            }

            params.put("paramslist", paramsList);
            params.put("hostphone", this.hostPhone);
            params.put("hostphonename", this.hostName);
            params.put("confno", this.confNo);
            request.put("params", params);
            request.put("action", "meeting");
            request.put("method", this.method);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String result = ServerApi.sendParams(request);
        System.out.println(params.toString());
        message.what = ICallApplication.MSG_ADD_MEM;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
