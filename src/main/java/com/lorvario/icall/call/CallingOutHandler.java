/*
 * Applies server replies to the outgoing-call screen. An attribution reply whose retmsg contains
 * "OK" shows its trimmed city in areaText, and an account-info reply with errcode "0" loads
 * headImg into headPic. An online-status reply drives dialling: if isOnline contains "1", a voice
 * call goes to "86" plus shortNumber and its session id is stored in the static
 * CallingOutActivity.sessionId. Otherwise offlineReplies is counted up and the lookup is retried
 * through CallingOutRetryRunnable after 10 seconds until the limit closes the screen. JSON
 * failures are swallowed.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;
import com.valriren.smartphone.util.MyEngine;

import org.json.JSONObject;

class CallingOutHandler extends Handler {
	final CallingOutActivity activity;

	CallingOutHandler(CallingOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ICallApplication.MSG_QUERY_ATTRIBUTION) {
			String ret = (String) msg.obj;
			System.out.println(ret);
			try {
				if (CommonUtils.extractBetween(ret, "retmsg").contains("OK")) {
					if (CommonUtils.extractBetween(ret, "city") != null
							&& !CommonUtils.extractBetween(ret, "city").equals(""))
						activity.areaText.setText(CommonUtils.extractBetween(ret, "city")
								.trim());
				}
			} catch (Exception e) {

			}
		} else if (msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
			String ret = (String) msg.obj;
			System.out.println(ret);

			try {
				JSONObject json = new JSONObject(ret);
				String errCode = json.getString("errcode");

				if (errCode.equals("0")) {
					JSONObject objValue = json.getJSONObject("value");
					String pic = objValue.getString("headImg");
					CommonUtils.displayHeadPic(activity.headPic,
							ServerApi.serverUrl(activity, "http://phone.voipservice.example/app/" + pic));
				}
			} catch (Exception e1) {
			}

		} else if (msg.what == ICallApplication.MSG_IS_ONLINE_OF_ACCOUNT) {
			String ret = (String) msg.obj;
			System.out.println(ret);
			try {
				JSONObject json = new JSONObject(ret);
				String errCode = json.getString("errcode");

				if (errCode.equals("0")) {
					JSONObject objValue = json.getJSONObject("value");
					String online = objValue.getString("isOnline");
					if (online.contains("1")) {
						// call out.
						CallingOutActivity.sessionId = MyEngine
								.getInstance()
								.getPhoneCallService()
								.makeVoiceCall(
										"86"
												+ activity.shortNumber);

					} else {
						activity.offlineReplies++;
						// Counting from 0, offline replies 1 to 6 each schedule one retry, so up
						// to six 10000 ms waits pass before the seventh offline reply finishes the
						// activity.
						if(activity.offlineReplies < 7){
							// new Handler() binds to the looper of the thread handling this
							// message, so the retry runs on that same thread.
							Handler handler = new Handler();
							handler.postDelayed(new CallingOutRetryRunnable(this), 10000);
						}else{
							activity.finish();
						}
					}
				}
			} catch (Exception e1) {
			}
		}
	}
}
