/*
 * Fetches the update reply from ServerApi.updateApp using the shared application context, off the
 * UI thread, and queues the raw string to the handler under MSG_UPDATE_APP.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class UpdateAppThread extends Thread {

	private final Handler handler;

	UpdateAppThread(Handler _handler) {
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String updateAppResult = ServerApi.updateApp(ApiRequests.appContext);

		message.what = ICallApplication.MSG_UPDATE_APP;
		message.obj = updateAppResult;
		handler.sendMessage(message);

	}

}
