/*
 * Handles the update check reply. On success it compares the server version with the installed
 * version name and offers an update dialog with the download path when they differ.
 */
package com.lorvario.icall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.UpdateManager;

import org.json.JSONObject;

class VersionCheckHandler extends Handler {
    final MainActivity activity;

    VersionCheckHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String response;
        String version;
        if(msg.what == ICallApplication.MSG_UPDATE_APP) {
            response = (String) msg.obj;
            JSONObject json;
            System.out.println(response);
            // Bad JSON or missing keys are swallowed, so no dialog appears.
            try {
            	json = new JSONObject(response);
                if(json.getString("errcode").equals("0")) {
                    JSONObject value = json.getJSONObject("value");
                    version = value.getString("banben");
                    String path = value.getString("path");
                    // This is plain string inequality, not ordering: a server version "1.1"
                    // against an installed "1.2" also shows the dialog.
                    if(!version.equals(CommonUtils.getAppVersionName(this.activity))) {
                        UpdateManager updateManager = new UpdateManager(this.activity);
                        updateManager.showUpdateDialog(version, "", path);
                    }
                }
            } catch(Exception e) { }
        }
    }
}
