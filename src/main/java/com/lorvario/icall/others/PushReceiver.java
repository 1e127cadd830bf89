/*
 * Receives push-service broadcasts and acts on two action codes. For 10001 the payload bytes are
 * decoded and split on "|": "result" messages are ignored, and "wakeup" messages with a second
 * field report a wakeup result for that field, using the stored phone number with 86 prefixed. For
 * 10002 the client ID is uploaded along with the stored phone number and password. Any other
 * action is ignored.
 */
package com.lorvario.icall.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;

/**
 * 接收推送消息的广播接收器
 * */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // getInt returns 0 when the "action" extra is absent, which falls through to default.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据 
                byte[] payload = bundle.getByteArray("payload");
                
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    
                    Log.d("GetuiSdkDemo", "Got Payload:" + data);
                    
                    // e.g. "wakeup|abc" gives ["wakeup","abc"], so result[1] is "abc"; a payload
                    // without "|" gives a one-element array, which the length check keeps out of
                    // the wakeup branch.
                    String result[]=data.split("\\|");
                    if(TextUtils.equals("result", result[0])){
                        // result消息不做处理
                    }else if(TextUtils.equals("wakeup", result[0]) && result.length > 1){
                        
                        ApiRequests.startSendWakeupResult(context, result[1], "86"+ICallApplication.phoneNumber, "0", null);                       
                    }
                }
                break;
                
            case 10002:
                // 获取ClientID(CID)并上传
                String cid = bundle.getString("clientid");
                // Concatenating with "" passes the stored phone number as text, whatever its
                // stored type.
                ApiRequests.startGetCitd(context, ICallApplication.phoneNumber+"", ICallApplication.password, cid, null);                
                break;
                
            default:
                break;
        }
    }
}
