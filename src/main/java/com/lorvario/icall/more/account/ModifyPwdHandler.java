/*
 * Handles the modifyPassword reply for ModifyPwdFragment. On success it stores the new password in
 * memory and under both preference keys, then closes the fragment. Otherwise it only shows the
 * server's message.
 */
package com.lorvario.icall.more.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPwdHandler extends Handler {

	final ModifyPwdFragment fragment;

	ModifyPwdHandler(ModifyPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		// The dialog is dismissed before the code check, so any message clears it.
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}

		// Messages with other codes are ignored after the dialog is closed.
		if (msg.what == ICallApplication.MSG_MODIFY_PASSWORD) {
			String message = (String) msg.obj;
			System.out.println(message);
			try {
				JSONObject json = new JSONObject(message);
				String errcode = json.getString("errcode");
				// If errcode or errmsg is missing, a JSONException is only logged, and the
				// fragment stays open with nothing stored.
				String errmsg = json.getString("errmsg");

				if (errcode.equals("0")) {
					// the saved credentials follow the new password, so the next
					// start logs in with it
					ICallApplication.password = fragment.newPwdInput.getText()
							.toString();
					PrefsHelper.getInstance(fragment.getActivity())
							.putStringAndCommit("login_password",
									ICallApplication.password, true);
					// The same value goes under both keys, so readers of either key see the new
					// password.
					PrefsHelper.getInstance(fragment.getActivity())
							.putStringAndCommit("PASSWORD2",
									ICallApplication.password, true);
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
					// The fragment is closed only on success, so the user can retry after a
					// failure.
					fragment.getFragmentManager().popBackStack();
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
