/*
 * Runs a meeting-record query on its own thread and hands the raw reply to the handler, which must
 * parse it; a failed request arrives as a null obj.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests one page of meeting records in a time range for a user; the reply is posted as
 * MSG_MEETING_RECORD.
 */
class MeetingRecordThread extends Thread {
    private final String pageNumber;
    private final String pageSize;
    private final String startStamp;
    private final String endStamp;
    private final String uname;
    private final Handler handler;

    /**
     * startStamp and endStamp bound the range and are sent as given, as strings, with no check
     * here that start comes before end.
     */
    MeetingRecordThread(String pageNumber, String pageSize, String startStamp, String endStamp, String uname, Handler handler) {
        super();
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.startStamp = startStamp;
        this.endStamp = endStamp;
        this.uname = uname;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        JSONObject request = new JSONObject();
        // Unlike MeetingInfoThread and MeetingRecordFileThread, every field, including the paging
        // values and time stamps, sits at the top level of the body beside action and method, with
        // no nested params object.
        try {
            request.put("pageNumber", this.pageNumber);
            request.put("pageSize", this.pageSize);
            request.put("startStamp", this.startStamp);
            request.put("endStamp", this.endStamp);
            request.put("uname", this.uname);
            request.put("action", "meeting");
            request.put("method", "meetingRecord");
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        String result = ServerApi.sendParams(request);
        // Prints the whole body, so the log shows exactly what the server received.
        System.out.println(request.toString());
        message.what = ICallApplication.MSG_MEETING_RECORD;
        message.obj = result;
        this.handler.sendMessage(message);
    }
}
