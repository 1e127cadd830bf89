package com.lorvario.icall.login;

import android.text.TextUtils;

import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.DesCipher;

/**
 * 获取验证码任务
 * 
 */
class RequestCodeTask implements Runnable {
	final RegisterActivity.PhoneStateReceiver handler;

	RequestCodeTask(RegisterActivity.PhoneStateReceiver handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(handler.registerActivity.codeInput.getText().toString())) {
			try {
				ApiRequests.startAutoInsertCode(
						handler.registerActivity,
						DesCipher.encrypt("86"
								+ handler.registerActivity.phoneInput
										.getText().toString()),
						handler.registerActivity.responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
