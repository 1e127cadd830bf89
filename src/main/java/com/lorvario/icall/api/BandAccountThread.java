/*
 * Runs ServerApi.bandAccount with the account, its password, a code and the new account off the
 * main thread, then posts the raw reply as MSG_BAND_ACCOUNT.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class BandAccountThread extends Thread {

	private final String account, password, code, newAccount;
	private final Handler handler;

	BandAccountThread(String _account, String _password, String _code, String _newAccount, Handler _handler) {
		account = _account;
		password = _password;
		code = _code;
		newAccount = _newAccount;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		// The four Strings are passed by position, so a swapped pair still compiles.
		String bandResult = ServerApi.bandAccount(
                ApiRequests.appContext, account, password, code, newAccount);

		message.what = ICallApplication.MSG_BAND_ACCOUNT;
		message.obj = bandResult;
		handler.sendMessage(message);

	}

}
