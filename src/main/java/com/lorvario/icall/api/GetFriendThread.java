/*
 * Calls ServerApi.getFriend for one account on a background thread and posts the raw reply string
 * to the caller's Handler as MSG_GET_FRIEND, read on that handler's thread.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class GetFriendThread extends Thread {
	private final String account;
	private final Handler handler;

	GetFriendThread(String account, Handler handler) {
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.getFriend(ApiRequests.appContext, account);
		message.what = ICallApplication.MSG_GET_FRIEND;
		message.obj = result;
		handler.sendMessage(message);
	}
}
