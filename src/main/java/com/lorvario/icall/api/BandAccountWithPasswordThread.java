/*
 * Calls the six-argument ServerApi.bandAccount overload, which also carries a new password, on a
 * background thread and posts the raw reply as MSG_BAND_ACCOUNT.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class BandAccountWithPasswordThread extends Thread {
	private final String account;
	private final String password;
	private final String code;
	private final String newAccount;
	private final String newPassword;
	private final Handler handler;

	BandAccountWithPasswordThread(String account, String password, String code,
			String newAccount, String newPassword, Handler handler) {
		this.account = account;
		this.password = password;
		this.code = code;
		this.newAccount = newAccount;
		this.newPassword = newPassword;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.bandAccount(ApiRequests.appContext, account, password, code, newAccount, newPassword);
		// Shares MSG_BAND_ACCOUNT with BandAccountThread, so a handler receiving both cannot tell
		// from what alone which request answered.
		message.what = ICallApplication.MSG_BAND_ACCOUNT;
		message.obj = result;
		handler.sendMessage(message);
	}
}
