/*
 * While codeInput is still empty, asks ApiRequests.startAutoInsertCode for the code of "86" plus
 * the typed phone, passed through DesCipher.encrypt, with the activity's responseHandler as the
 * target.
 */
package com.lorvario.icall.login;

import android.text.TextUtils;

import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.DesCipher;

/**
 * 获取验证码任务
 * 
 */
class RequestCodeTask implements Runnable {
	final RegisterActivity.PhoneStateReceiver receiver;

	RequestCodeTask(RegisterActivity.PhoneStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(receiver.registerActivity.codeInput.getText().toString())) {
			try {
				ApiRequests.startAutoInsertCode(
						receiver.registerActivity,
						DesCipher.encrypt("86"
								+ receiver.registerActivity.phoneInput
										.getText().toString()),
						receiver.registerActivity.responseHandler);
			} catch (Exception e) {
				// Errors from encrypting or starting the request are only logged.
				e.printStackTrace();
			}
		}
	}
}
