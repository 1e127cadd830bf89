/*
 * Handles the server reply to the profile update. It first dismisses the activity's loading
 * dialog, then parses msg.obj as JSON with errcode and errmsg fields. On errcode "0" it shows
 * errmsg, sets result 40 and finishes the activity, which makes MoreActivity reload. Any other
 * code shows the raw reply, and a parse failure is only printed.
 */
package com.lorvario.icall.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

class ProfileUpdateHandler extends Handler {
    final EditMyInfoActivity activity;

    ProfileUpdateHandler(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null != activity && null != activity.loadingDialog) {
            activity.loadingDialog.dismiss();
        }

        System.out.println("");
        super.handleMessage(msg);
        String response = msg.obj.toString();
        try {
            System.out.println(response);
	            JSONObject object = new JSONObject(response);
	            // getString throws when either key is missing; that lands in the catch block and
	            // no toast is shown.
	            String errcode = object.getString("errcode");
	            String errmsg = object.getString("errmsg");
	
	            if (errcode.equals("0")) {
	                System.out.println("");
	                Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
	                activity.setResult(40);
	                activity.finish();
	            } else {
	                Toast.makeText(activity, response,Toast.LENGTH_SHORT).show();
	            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
