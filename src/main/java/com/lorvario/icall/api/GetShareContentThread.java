/*
 * Calls ServerApi.getShareContent with only the shared context on a background thread and posts
 * the raw reply to the Handler as MSG_GET_SHARE_CONTENT, read on its thread.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetShareContentThread extends Thread {

	private final Handler handler;

	GetShareContentThread(Handler _handler) {
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String getShareContentResult = ServerApi.getShareContent(ApiRequests.appContext);

		message.what = ICallApplication.MSG_GET_SHARE_CONTENT;
		message.obj = getShareContentResult;
		handler.sendMessage(message);

	}

}
