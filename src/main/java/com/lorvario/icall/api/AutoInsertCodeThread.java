/*
 * Sends the already encrypted account to ServerApi.autoInsertCode on a background thread and posts
 * the raw reply to the given Handler as MSG_AUTO_INSERT_CODE for the handler's thread to read.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class AutoInsertCodeThread extends Thread {

	private final String encryptedAccount;
	private final Handler handler;

	AutoInsertCodeThread(String _encryptedAccount, Handler _handler) {
		encryptedAccount = _encryptedAccount;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String autoInsertCodeResult = ServerApi.autoInsertCode(ApiRequests.appContext, encryptedAccount);

		message.what = ICallApplication.MSG_AUTO_INSERT_CODE;
		message.obj = autoInsertCodeResult;
		handler.sendMessage(message);

	}

}
