package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.login in the background and posts the result string to the handler as MSG_LOGIN.
 */
class FiveStringRequestThread extends Thread {

	private final String realname, password, emailnum, updata, qq;
	private final Handler handler;

	FiveStringRequestThread(String _realname, String _password, String _emailnum, String _updata, String _qq, Handler _handler) {
		realname = _realname;
		password = _password;
		emailnum = _emailnum;
		updata = _updata;
		qq = _qq;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String domainsResult = ServerApi.login(
                ApiRequests.appContext, realname, password, emailnum, updata, qq);

		message.what = ICallApplication.MSG_LOGIN;
		message.obj = domainsResult;
		handler.sendMessage(message);

	}

}
