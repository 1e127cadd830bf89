package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.autoInsertCode in the background and posts the result to the handler as
 * MSG_AUTO_INSERT_CODE.
 */
class OneStringRequestThread extends Thread {

	private final String usercodes;
	private final Handler handler;

	OneStringRequestThread(String _usercodes, Handler _handler) {
		usercodes = _usercodes;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String autoInsertCodeResult = ServerApi.autoInsertCode(ApiRequests.appContext, usercodes);

		message.what = ICallApplication.MSG_AUTO_INSERT_CODE;
		message.obj = autoInsertCodeResult;
		handler.sendMessage(message);

	}

}
