/*
 * Receives the reply to the reminder toggle request for CommonSettingsFragment. It closes the
 * loading dialog if one exists, then parses the JSON of an MSG_OPEN_GET_SYS_MSG message.
 */
package com.lorvario.icall.more.common;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONObject;

class SettingsHandler extends Handler {
	final CommonSettingsFragment fragment;

	SettingsHandler(CommonSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		
		if (msg.what == ICallApplication.MSG_OPEN_GET_SYS_MSG) {
			
			String json = (String) msg.obj;
			System.out.println(json);
			
			try {
				
				// Any parse failure, including a missing errcode or errmsg key, is caught and
				// ignored.
				JSONObject jsonObject = new JSONObject(json);
				
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				if (errcode.equals("0")) {
					
				}
				
			} catch (Exception e) {
				
			}
			
		}
	}
}
