/*
 * Applies server replies about the caller to the incoming-call screen. For an account-info reply
 * with errcode "0", the headImg from the value object is shown in both the answer and the in-call
 * head views. For an attribution reply whose retmsg contains "OK", a non-empty city is trimmed and
 * shown in both area views. Parse or lookup failures are swallowed, so the views keep what they
 * showed before.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CallInInfoHandler extends Handler {
	final CallInActivity activity;

	CallInInfoHandler(CallInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both MSG_GET_ACCOUNT_INFO branches take the same reply, whose value is an object, so the
		// head image is read first.
		if (msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
			String ret = (String) msg.obj;
			System.out.println(ret);
			try {
				JSONObject json = new JSONObject(ret);
				// getString throws JSONException when errcode is absent, and the empty catch then
				// drops the whole reply.
				String errCode = json.getString("errcode");

				if (errCode.equals("0")) {
					JSONObject objValue = json.getJSONObject("value");
					String pic = objValue.getString("headImg");
					CommonUtils.displayHeadPic(activity.answerHeadPic,
							ServerApi.serverUrl(activity, "http://phone.voipservice.example/app/" + pic));
					CommonUtils.displayHeadPic(activity.callHeadPic,
							ServerApi.serverUrl(activity, "http://phone.voipservice.example/app/" + pic));
				}
			} catch (Exception e1) {
			}
		} else if (msg.what == ICallApplication.MSG_QUERY_ATTRIBUTION) {
			String ret = (String) msg.obj;
			System.out.println(ret);
			try {
				// extractBetween is called again for each use rather than stored, and its result
				// is checked for null and "" before the city is shown.
				if (CommonUtils.extractBetween(ret, "retmsg").contains("OK")) {
					if (CommonUtils.extractBetween(ret, "city") != null
							&& !CommonUtils.extractBetween(ret, "city")
									.equals("")) {
						// The same city goes to areaView and answerAreaView, so the layout shown
						// before answering and the one shown after both carry it.
						activity.areaView.setText(CommonUtils.extractBetween(
								ret, "city").trim());
						activity.answerAreaView.setText(CommonUtils
								.extractBetween(ret, "city").trim());
					}
				}
			} catch (Exception e) {
			}
		} else if (msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
			String ret = (String) msg.obj;
			System.out.println(ret);
			try {
				JSONObject json = new JSONObject(ret);
				String errCode = json.getString("errcode");
				String errMsg = json.getString("errmsg");

				if (errCode.equals("0")) {
					JSONArray valueArray = json.getJSONArray("value");
					JSONObject myInfo = valueArray.getJSONObject(0);
					if (myInfo.getString("headImg") != null
							&& myInfo.getString("headImg").length() > 0) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
