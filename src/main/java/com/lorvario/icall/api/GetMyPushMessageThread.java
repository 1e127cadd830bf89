/*
 * Forwards an account, page number and page size to ServerApi.getMyPushMessage on a background
 * thread and posts the raw reply as MSG_GET_MY_PUSH_MESSAGE.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetMyPushMessageThread extends Thread {

	private final String account;
	private final String pageNumber;
	private final String pageSize;
	private final Handler handler;

	GetMyPushMessageThread(String _account, String _pageNumber, String _pageSize, Handler _handler) {
		account = _account;
		pageNumber = _pageNumber;
		pageSize = _pageSize;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		// Paging values stay Strings; this thread neither parses nor checks them, so input reaches
		// the server as given.
		String pushMsgResult = ServerApi.getMyPushMessage(
                ApiRequests.appContext, account, pageNumber, pageSize);

		message.what = ICallApplication.MSG_GET_MY_PUSH_MESSAGE;
		message.obj = pushMsgResult;
		handler.sendMessage(message);

	}

}
