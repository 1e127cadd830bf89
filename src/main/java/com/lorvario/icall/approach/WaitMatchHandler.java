/*
 * Handles the server's reply to a stranger-match request for the waiting screen. The reply is a
 * JSON string in message.obj. An errcode of "0" means the value object holds the stranger's
 * profile, which goes to MatchFoundTask after a four-second delay while a connecting message
 * shows. Any other errcode shows errmsg as a toast, and malformed JSON or a missing field shows a
 * network-error toast.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

class WaitMatchHandler extends Handler {
    final ApproachWaitActivity activity;

    WaitMatchHandler(ApproachWaitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message message) {
        if(message.what == ICallApplication.MSG_GET_ONE_OF_STRANGERS) {
            String response = ((String)message.obj);
            System.out.println(response);
            try {
                JSONObject json = new JSONObject(response);
                String errcode = json.getString("errcode");
                String errmsg = json.getString("errmsg");
                if(errcode.equals("0")) {
                    String sex = json.getJSONObject("value").getString("sex");
                    String age = json.getJSONObject("value").getString("age");
                    String headImg = json.getJSONObject("value").getString("headImg");
                    String region = json.getJSONObject("value").getString("region");
                    String nickName = json.getJSONObject("value").getString("nickName");
                    String sign = json.getJSONObject("value").getString("sign");
                    this.activity.numberText.setText("人来了,正在连接中...");
                    // Show the matched profile after a short connecting delay
                    new Handler().postDelayed(new MatchFoundTask(this, nickName, age, region, sign, sex, headImg), 4000L);
                    return;
                }

                Toast.makeText(this.activity, errmsg, Toast.LENGTH_SHORT).show();
                return;
            }
            catch(JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
