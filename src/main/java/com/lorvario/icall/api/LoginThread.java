/*
 * Runs ServerApi.login on its own thread with the account, password, coordinates and client info,
 * then hands the reply string, or null when the request fails, to the handler under MSG_LOGIN.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class LoginThread extends Thread {

	private final String account, password, longitude, latitude, clientInfo;
	private final Handler handler;

	LoginThread(String _account, String _password, String _longitude, String _latitude, String _clientInfo, Handler _handler) {
		account = _account;
		password = _password;
		longitude = _longitude;
		latitude = _latitude;
		clientInfo = _clientInfo;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		// Blocks this thread until the server answers; a null field is sent as an empty value.
		String loginResult = ServerApi.login(
                ApiRequests.appContext, account, password, longitude, latitude, clientInfo);

		message.what = ICallApplication.MSG_LOGIN;
		message.obj = loginResult;
		handler.sendMessage(message);

	}

}
