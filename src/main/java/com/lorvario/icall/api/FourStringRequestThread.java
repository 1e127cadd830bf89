package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.bandAccount off the calling thread and posts the result string to the handler as
 * MSG_BAND_ACCOUNT. The handler's thread does all UI work.
 */
class FourStringRequestThread extends Thread {

	private final String realname, aliccount, usercodes, methods;
	private final Handler handler;

	FourStringRequestThread(String _realname, String _aliccount, String _usercodes, String _methods, Handler _handler) {
		realname = _realname;
		aliccount = _aliccount;
		usercodes = _usercodes;
		methods = _methods;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String domainsResult = ServerApi.bandAccount(
                ApiRequests.appContext, realname, aliccount, usercodes, methods);

		message.what = ICallApplication.MSG_BAND_ACCOUNT;
		message.obj = domainsResult;
		handler.sendMessage(message);

	}

}
