/*
 * Intercepts outgoing-call broadcasts and diverts the number to CallChooserActivity. Emergency
 * numbers, devices with no stored icall username, and calls within 8 seconds of the last
 * interception all pass through unchanged.
 */
package com.lorvario.icall.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.PrefsHelper;

public class CallChooserBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String phoneNumber = getResultData();
        if (PhoneNumberUtils.isEmergencyNumber(phoneNumber)) {//确保紧急电话是可用的
            setResultData(phoneNumber);
        } else if ("".equals(PrefsHelper.getInstance(context).getString("USERNAME2"))) {
            setResultData(phoneNumber);
        } else if (System.currentTimeMillis() - ICallApplication.lastInterceptTime < 8000) {
            // 距上次拦截不足8秒的外呼直接放行
            setResultData(phoneNumber);
        } else {
            // The time is recorded before redirecting, so the call the chooser places within 8
            // seconds is let through instead of being intercepted again.
            ICallApplication.lastInterceptTime = System.currentTimeMillis();
            Intent redirectIntent = new Intent(context, CallChooserActivity.class);
            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            redirectIntent.putExtra("phonenumber", phoneNumber);
            context.startActivity(redirectIntent);
            // Null result data cancels the original outgoing call, and abortBroadcast keeps later
            // receivers from seeing it.
            setResultData(null);
            abortBroadcast();
        }

    }
}
