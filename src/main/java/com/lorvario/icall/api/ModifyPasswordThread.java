/*
 * Changes an account's password off the calling thread: run sends the account, old password and
 * new password through ServerApi.modifyPassword and passes the reply, or null on failure, to the
 * handler under MSG_MODIFY_PASSWORD.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class ModifyPasswordThread extends Thread {
	private final String account;
	private final String password;
	private final String newPassword;
	private final Handler handler;

	ModifyPasswordThread(String account, String password,
			String newPassword, Handler handler) {
		this.account = account;
		this.password = password;
		this.newPassword = newPassword;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		// A null password is sent as an empty form value.
		String result = ServerApi.modifyPassword(ApiRequests.appContext, account, password, newPassword);
		message.what = ICallApplication.MSG_MODIFY_PASSWORD;
		message.obj = result;
		handler.sendMessage(message);
	}
}
