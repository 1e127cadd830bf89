/*
 * Calls ServerApi.getSkinList with only the shared context on a background thread and posts the
 * raw reply to the Handler as MSG_GET_SKIN_LIST.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetSkinListThread extends Thread {

	private final Handler handler;

	GetSkinListThread(Handler _handler) {
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String getSkinListResult = ServerApi.getSkinList(ApiRequests.appContext);

		message.what = ICallApplication.MSG_GET_SKIN_LIST;
		message.obj = getSkinListResult;
		handler.sendMessage(message);

	}

}
