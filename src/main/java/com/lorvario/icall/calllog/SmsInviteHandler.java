/*
 * Handles the invite-message reply for CalllogDetailsActivity. It closes the loading dialog and
 * parses the reply as JSON. When errcode is "0", it opens the SMS composer for the first record's
 * number with errmsg as the body, then records the invite through ApiRequests. Other message codes
 * are ignored, a non-zero errcode only closes the dialog, and a JSON error is printed.
 */
package com.lorvario.icall.calllog;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

    class SmsInviteHandler extends Handler {

        final CalllogDetailsActivity activity;


        SmsInviteHandler(CalllogDetailsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ICallApplication.MSG_GET_INVIT_MSG) {
                    if (null != activity.progressDialog)
                        activity.progressDialog.dismiss();
                    // msg.obj must be the reply text; any other object type throws
                    // ClassCastException here.
                    String reply = (String) msg.obj;
                    System.out.println(reply);
                    try {
                        JSONObject json = new JSONObject(reply);
                        // getString throws JSONException when errcode or errmsg is missing, which
                        // lands in the catch with no composer opened.
                        String errCode = json.getString("errcode");
                        if (errCode.equals("0")) {
                            String sms = json.getString("errmsg");
                            // An smsto: URI with the recipient number opens an SMS app addressed
                            // to that number, and the sms_body extra prefills the text.
                            Uri smsToUri = Uri.parse("smsto:"
                                    + activity.contacts.get(0).getNumber());
                            // 创建intent对象
                            Intent smsIntent = new Intent(
                                    android.content.Intent.ACTION_SENDTO, smsToUri);
                            smsIntent.putExtra("sms_body", sms);
                            activity.startActivity(smsIntent);

                            // Concatenation with "" turns the numbers into Strings, giving "null"
                            // for a null value.
                            String from = "" + ICallApplication.phoneNumber;
                            String to = "" + activity.contacts.get(0)
                                    .getNumber();
                            // The record is sent right after the composer is launched, without
                            // waiting for the SMS to be sent.
                            ApiRequests.startAddInvitRecord(activity, from, to);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
