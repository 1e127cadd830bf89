/*
 * Handles replies to two requests made by CallingActivity and writes the results into its views on
 * the handler's thread. Attribution replies are text from which the "city" value is extracted into
 * areaView. Account-info replies are parsed as JSON and, when errcode is "0", the headImg name
 * becomes a head-picture URL. Parse failures in either branch are swallowed, leaving the views
 * unchanged.
 */
package com.lorvario.icall.others;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;

import org.json.JSONObject;

class CallInfoHandler extends Handler {

    final CallingActivity activity;

    CallInfoHandler(CallingActivity activity) {
        this.activity = activity;

    }

    @Override
    public void handleMessage(Message msg) {
        String result = null;
        if (msg.what == ICallApplication.MSG_QUERY_ATTRIBUTION) { // 归属地
            result = (String) msg.obj;
            System.out.println(result);
            try {

                // contains("") holds for every non-null string, so the branch is entered whenever
                // a retmsg value is extracted.
                if (CommonUtils.extractBetween(result, "retmsg").contains("")) {

                    if (CommonUtils.extractBetween(result, "city") != null && !CommonUtils.extractBetween(result, "city").equals("")) {
                        activity.areaView.setText(CommonUtils.extractBetween(result, "city").trim());
                    }
                }
            } catch (Exception e) {

            }
        } else if (msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
            result = (String) msg.obj;
            System.out.println(result);

            try {
                JSONObject jobj = new JSONObject(result);
                // e.g. {"errcode":"0","value":{"headImg":"a.jpg"}} loads ".../headimg/a.jpg"
                // through ServerApi.serverUrl.
                if (jobj.getString("errcode").equals("0")) {
                    String headImg = jobj.getJSONObject("value").getString("headImg");
                    CommonUtils.displayHeadPic(activity.headPic, ServerApi.serverUrl(activity, "http://server.example/headimg/" + headImg));
                }
            } catch (Exception e) {
            }

        }

    }
}
