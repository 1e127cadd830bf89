/*
 * Serialises a conference number and a contact list into a meeting request, sends it via
 * ServerApi.sendParams on this thread and posts the raw reply for the caller's Handler; unlike
 * AddMemThread it carries no host details.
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
 * Adds contacts to an existing meeting; the reply is posted as MSG_INVITE_MEM.
 */
class InviteMemThread extends Thread {
    private final String confNo;
    /**
     * Raw list cast element by element to ContactBean; a null list or an element of another type
     * throws outside the JSONException catch, so the thread ends without posting.
     */
    private final List contacts;
    private final String method;
    private final Handler handler;

    InviteMemThread(String confNo, List contacts, String method, Handler handler) {
        super();
        this.confNo = confNo;
        this.contacts = contacts;
        this.method = method;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        JSONObject request = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("confno", this.confNo);
            JSONArray paramsList = new JSONArray();
            int i;
            // One contact yields
            // {"params":{"confno":…,"paramslist":[{"name":…,"phoneNum":…}]},"action":"meeting","method":…}
            // once the puts below finish; an empty list gives an empty array.
            for(i = 0; i < this.contacts.size(); ++i) {
                JSONObject member = new JSONObject();
                member.put("name", ((ContactBean)this.contacts.get(i)).getName());
                member.put("phoneNum", ((ContactBean)this.contacts.get(i)).getPhoneNumber());
                paramsList.put(member);
            }

            // Members go under "paramslist", the same key AddMemThread uses.
            params.put("paramslist", paramsList);
            request.put("params", params);
            request.put("action", "meeting");
            request.put("method", this.method);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String result = ServerApi.sendParams(request);
        System.out.println(params.toString());
        message.what = ICallApplication.MSG_INVITE_MEM;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
