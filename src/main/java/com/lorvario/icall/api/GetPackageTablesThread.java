/*
 * Calls ServerApi.getPackageTables with only the shared context on a background thread and passes
 * its raw reply to the Handler as MSG_GET_PACKAGE_TABLES, for that handler's thread.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetPackageTablesThread extends Thread {

	private final Handler handler;

	GetPackageTablesThread(Handler _handler) {
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String packageTableResult = ServerApi.getPackageTables(ApiRequests.appContext);

		message.what = ICallApplication.MSG_GET_PACKAGE_TABLES;
		message.obj = packageTableResult;
		handler.sendMessage(message);

	}

}
