/*
 * Handles the accept and reject messages that the incoming-call slider sends, driving the
 * phone-call service for the static CallInActivity.sessionId. Accepting swaps the answer layout
 * for the in-call layout and sets callAccepted. Rejecting vibrates once, hangs up and finishes the
 * activity. If the first service call throws, the session id is re-read from the service's
 * getmSessionid() and the same call is tried once more; a second failure is only printed.
 */
package com.lorvario.icall.call;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.SliderRelativeLayout;
import com.valriren.smartphone.util.MyEngine;

class CallInHandler extends Handler {
	final CallInActivity activity;

	CallInHandler(CallInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (SliderRelativeLayout.MSG_ACCEPT == msg.what) {
			// 确认接通
			try {
				MyEngine.getInstance().getPhoneCallService()
						.acceptCall(CallInActivity.sessionId);
				activity.answerLayout.setVisibility(View.GONE);
				activity.callLayout.setVisibility(View.VISIBLE);
				activity.callAccepted = true;
			} catch (Exception e) {
				e.printStackTrace();
				// sessionId is static on CallInActivity, so the refreshed value is also what the
				// invite receiver later uses for speakerphone and hang-up.
				CallInActivity.sessionId = MyEngine.getInstance().getPhoneCallService()
						.getmSessionid();
				try {
					MyEngine.getInstance().getPhoneCallService()
							.acceptCall(CallInActivity.sessionId);
					activity.answerLayout.setVisibility(View.GONE);
					activity.callLayout.setVisibility(View.VISIBLE);
					activity.callAccepted = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		} else if (SliderRelativeLayout.MSG_REJECT == msg.what) {
			CommonUtils.vibrateOnce(activity);
			try {
				MyEngine.getInstance().getPhoneCallService()
						.hangUpCall(CallInActivity.sessionId);
			} catch (Exception e) {
				e.printStackTrace();
				CallInActivity.sessionId = MyEngine.getInstance().getPhoneCallService()
						.getmSessionid();
				try {
					MyEngine.getInstance().getPhoneCallService()
							.hangUpCall(CallInActivity.sessionId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			// finish runs whether or not either hang-up attempt succeeded.
			activity.finish();
		}

	}
}
