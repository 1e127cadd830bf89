/*
 * Handles the account-info reply: parses msg.obj as JSON and, when errcode is "0", takes
 * value.headImg, builds the picture URL with ServerApi.serverUrl and shows it in the service's
 * headImage through CommonUtils.displayHeadPic. Messages with any other code are ignored.
 */
package com.lorvario.icall.utils;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONObject;

class PhoneHandler extends Handler {
	PhoneHandler(MyPhoneService myPhoneService) {
		service = myPhoneService;
	}

	final MyPhoneService service;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
			String result = (String) msg.obj;
			System.out.println(result);
			// Any JSON failure or missing key is swallowed, and the picture stays as it was.
			try {
				JSONObject obj = new JSONObject(result);
				// getString also turns a numeric 0 into "0", so a number or a string errcode both
				// pass the check.
				String errCode = obj.getString("errcode");
				if (errCode.equals("0")) {
					JSONObject value = obj.getJSONObject("value");
					String headImg = value.getString("headImg");
					System.out.println(headImg + "");
					CommonUtils.displayHeadPic(service.headImage,com.lorvario.icall.api.ServerApi.serverUrl(service, "http://server.example/icall/" + headImg));
				}
			} catch (Exception e) {
			}
		}
	}
}
