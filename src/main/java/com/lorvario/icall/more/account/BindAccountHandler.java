/*
 * Handles the server's replies to BindAccountFragment's code and bind requests, dismissing the
 * loading dialog first for every message. A successful code request shows a toast and starts the
 * button countdown. A successful bind saves the new number and the current password as login
 * credentials, opens LoginActivity, stops ICallService and NativeService, and finishes every
 * activity held in ICallApplication.activityStack.
 */
package com.lorvario.icall.more.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.login.LoginActivity;
import com.lorvario.icall.utils.PrefsHelper;
import com.valriren.smartphone.NativeService;

import org.json.JSONException;
import org.json.JSONObject;

class BindAccountHandler extends Handler {

	final BindAccountFragment fragment;

	BindAccountHandler(BindAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}

		if (msg.what == ICallApplication.MSG_BAND_ACCOUNT) {
			String message = (String) msg.obj;
			System.out.println(message);
			try {
				JSONObject json = new JSONObject(message);
				String errcode = json.getString("errcode");
				String errmsg = json.getString("errmsg");
				
				if (errcode.equals("0")) {
					
					// Saves the number as typed, without the "86" used in the request. The number
					// comes from the fragment's input field, not from the reply.
					PrefsHelper
							.getInstance(
									fragment.getActivity()
											.getApplicationContext())
							.putStringAndCommit(
									"login_username",
									fragment.newAccountInput
											.getText()
											.toString(), true);
					PrefsHelper
							.getInstance(
									fragment.getActivity()
											.getApplicationContext())
							.putStringAndCommit(
									"login_password",
									ICallApplication.password,
									true);
					// LoginActivity is started before the stacked activities are finished, and the
					// toast afterwards still uses the fragment's activity as its context.
					fragment.getActivity().startActivity(
							new Intent(fragment.getActivity(),
									LoginActivity.class));
					fragment.getActivity().stopService(
							new Intent(fragment.getActivity(), ICallService.class));
					fragment.getActivity().stopService(
							new Intent(fragment.getActivity(), NativeService.class));
					for (Activity activity : ICallApplication.activityStack) {
						activity.finish();
					}
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == ICallApplication.MSG_GET_CODE) {
			String message = (String) msg.obj;
			System.out.println(message);
			try {
				JSONObject json = new JSONObject(message);
				String errcode = json.getString("errcode");
				String errmsg = json.getString("errmsg");

				if (errcode.equals("0")) {
					
					Toast.makeText(fragment.getActivity(), "验证码已发送",
							Toast.LENGTH_SHORT).show();

					// Only a successful code request starts the countdown, so after a failed one
					// the button stays enabled.
					fragment.startCountdown();

				} else {
					
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
