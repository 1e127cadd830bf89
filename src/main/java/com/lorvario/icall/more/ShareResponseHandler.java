/*
 * Parses the JSON replies queued by the share requests. The handler runs on the thread of the
 * looper it was created on, so it can touch the activity directly.
 */
package com.lorvario.icall.more;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;

import org.json.JSONObject;

/**
 * The share screen's replies: the share text (errmsg of getShareContent) replaces the built-in
 * one; a reported share that earns a reward (value.score) opens the reward screen (type 3),
 * otherwise its errmsg is shown.
 */
class ShareResponseHandler extends Handler {
    final ShareActivity activity;

    ShareResponseHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading dialog is dismissed for every message, including unknown codes.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        String result = (String) msg.obj;
        System.out.println(result);
        try {
            JSONObject json = new JSONObject(result);
            // If errcode or errmsg is missing, getString throws and the catch below ends handling
            // silently.
            String errcode = json.getString("errcode");
            String errmsg = json.getString("errmsg");
            if (msg.what == ICallApplication.MSG_GET_SHARE_CONTENT) {
                // A failed content request keeps the text the activity already had.
                if (errcode.equals("0")) {
                    activity.shareText = errmsg;
                }
            } else if (msg.what == ICallApplication.MSG_SHARE) {
                if (errcode.equals("0")) {
                    Intent intent = new Intent(activity, SendMoneyActivity.class);
                    // A success reply without value.score throws here, so no reward screen opens
                    // and no toast is shown.
                    intent.putExtra("money", json.getJSONObject("value").getString("score"));
                    intent.putExtra("type", 3);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
