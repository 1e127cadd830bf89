/*
 * Handles the find-password reply for FindPassWordActivity. It dismisses the loading dialog and
 * parses the JSON. On errcode "0" it sets the activity's sending flag, schedules ResetFlagTask to
 * clear the flag one minute later and shows a success toast; any other code shows the server's
 * errmsg.
 */
package com.lorvario.icall.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码结果处理
 * 
 */
class FindPasswordHandler extends Handler {
	final FindPassWordActivity findPasswordActivity;

	FindPasswordHandler(FindPassWordActivity findPasswordActivity) {
		this.findPasswordActivity = findPasswordActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog is dismissed before the what check, so it closes on every message, including
		// unexpected ones.
		if (findPasswordActivity.loadingDialog != null) {
			findPasswordActivity.loadingDialog.dismiss(); // 取消进度
		}
		if (msg.what == ICallApplication.MSG_FIND_PASSWORD) {
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			try {
				JSONObject obj = new JSONObject(jsonString);
				String retcode = obj.getString("errcode");
				String retmsg = obj.getString("errmsg");
				if (retcode.equals("0")) {
					findPasswordActivity.sending = true;
					// The delay is 60 * 1000 ms = 60 s. The new Handler is bound to the looper of
					// the thread running this method.
					new Handler().postDelayed(new ResetFlagTask(this),
							60 * 1000);
					Toast.makeText(findPasswordActivity,
							findPasswordActivity.getString(R.string.find_password_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(findPasswordActivity, retmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply or a missing key is only logged; the dialog is already gone
				// and no toast appears.
				e.printStackTrace();
			}
		}
	}
}
