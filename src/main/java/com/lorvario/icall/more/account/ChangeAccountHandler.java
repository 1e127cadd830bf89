/*
 * Completes an account switch once the login reply arrives. On errcode "0" it stops ICallService
 * and NativeService and finishes every activity in ICallApplication.activityStack. It then
 * replaces the static phone number and password in ICallApplication, stores the new credentials
 * under four preference keys and opens WelcomeActivity. Any other errcode shows errmsg in a toast,
 * and the loading dialog is dismissed for every message before its type is checked.
 */
package com.lorvario.icall.more.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.login.WelcomeActivity;
import com.lorvario.icall.utils.PrefsHelper;
import com.valriren.smartphone.NativeService;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeAccountHandler extends Handler {

	final ChangeAccountFragment fragment;

	ChangeAccountHandler(ChangeAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}

		if (msg.what == ICallApplication.MSG_LOGIN) {
			String message = (String) msg.obj;
			System.out.println(message);
			JSONObject object;
			try {
				object = new JSONObject(message);
				String errcode = object.getString("errcode");
				String errmsg = object.getString("errmsg");
				if (errcode.equals("0")) {
					fragment.getActivity().stopService(
							new Intent(fragment.getActivity()
									.getApplicationContext(),
									ICallService.class));
					fragment.getActivity().stopService(
							new Intent(fragment.getActivity()
									.getApplicationContext(),
									NativeService.class));
					for (Activity activity : ICallApplication.activityStack) {
						activity.finish();
					}
					// The new number and password come from the fragment's input fields, not from
					// the reply. They go into the static fields that the other account screens
					// read when building their requests.
					ICallApplication.phoneNumber = fragment.accountInput
							.getText().toString();
					ICallApplication.password = fragment.passwordInput
							.getText().toString();

					PrefsHelper
							.getInstance(
									fragment.getActivity()
											.getApplicationContext())
							.putStringAndCommit(
									"login_username",
									fragment.accountInput
											.getText()
											.toString(), true);
					PrefsHelper
							.getInstance(
									fragment.getActivity()
											.getApplicationContext())
							.putStringAndCommit(
									"login_password",
									fragment.passwordInput
											.getText()
											.toString(), true);
					// The same values are also written under USERNAME2 and PASSWORD2, so both key
					// pairs hold the new credentials.
					PrefsHelper.getInstance(
							fragment.getActivity().getApplicationContext())
							.putStringAndCommit(
									"USERNAME2",
									fragment.accountInput
											.getText()
											.toString(), true);
					PrefsHelper.getInstance(
							fragment.getActivity().getApplicationContext())
							.putStringAndCommit(
									"PASSWORD2",
									fragment.passwordInput
											.getText()
											.toString(), true);
					// WelcomeActivity is started last, after the services are stopped and the
					// stacked activities have been told to finish.
					fragment.getActivity().startActivity(
							new Intent(fragment.getActivity(),
									WelcomeActivity.class));

				} else {
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				// A malformed reply or a missing key is printed and otherwise ignored, so no
				// service is stopped and no credential is changed.
				e.printStackTrace();
			}

		}

	}

}
