/*
 * Handles three kinds of registration reply for RegisterActivity, told apart by msg.what: the
 * register result, the SMS-code request, and the code the server supplies for auto-fill. Each
 * reply is JSON in which errcode "0" means success and errmsg is shown on failure.
 */
package com.lorvario.icall.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.utils.DesCipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册返回结果处理
 * 
 */
class RegisterResultHandler extends Handler {
	final RegisterActivity registerActivity;

	RegisterResultHandler(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog is dismissed before the what checks, so any of the three replies closes it.
		if (registerActivity.loadingDialog != null) {
			registerActivity.loadingDialog.dismiss(); // 取消进度
		}
		if (msg.what == ICallApplication.MSG_REGISTER) {
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			try {
				JSONObject obj = new JSONObject(jsonString);
				String retcode = obj.getString("errcode");
				String retmsg = obj.getString("errmsg");
				// On success the typed phone and password become the statics in ICallApplication
				// and ICallService starts. EditInfoActivity then opens for the new profile, and
				// the register screen finishes.
				if (retcode.equals("0")) {
					// 帐号密码取输入框的值
					Toast.makeText(registerActivity, retmsg,
							Toast.LENGTH_SHORT).show();
					ICallApplication.phoneNumber = registerActivity.phoneInput
							.getText().toString();
					ICallApplication.password = registerActivity.passwordInput
							.getText().toString();
					// 启动服务
					registerActivity.startService(new Intent(
							registerActivity, ICallService.class));

                    Toast.makeText(registerActivity, retmsg,
                            Toast.LENGTH_SHORT).show();
                    registerActivity.startActivity(new Intent(
                            registerActivity, EditInfoActivity.class));
                    registerActivity.finish();return;
				} else {
					Toast.makeText(registerActivity, retmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Bad JSON in this branch, or in either branch below, is only logged; the screen
				// stays as it is with no toast.
				e.printStackTrace();
			}
		} else if (msg.what == ICallApplication.MSG_GET_CODE) {
			// 获得验证码
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			try {
				JSONObject obj = new JSONObject(jsonString);
				String retcode = obj.getString("errcode");
				String retmsg = obj.getString("errmsg");
				// The phone receiver is registered before startCountdown, so CountdownHandler can
				// unregister it when the count reaches 0.
				if (retcode.equals("0")) {
					registerActivity.registerPhoneReceiver();
					Toast.makeText(registerActivity, "验证码已发送", Toast.LENGTH_SHORT)
							.show();
					registerActivity.startCountdown();
				} else {
					Toast.makeText(registerActivity, retmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == ICallApplication.MSG_AUTO_INSERT_CODE) {
			// 服务器获取验证码
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			try {
				JSONObject obj = new JSONObject(jsonString);
				String retcode = obj.getString("errcode");
				String retmsg = obj.getString("errmsg");
				// On success errmsg carries the code, which is run through DesCipher.decrypt
				// before filling codeInput. A decrypt failure is only logged and leaves codeInput
				// as it was.
				if (retcode.equals("0")) {
					try {
						registerActivity.codeInput.setText(DesCipher.decrypt(retmsg));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(registerActivity, retmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
