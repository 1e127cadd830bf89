package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

/**
 * Runs ServerApi.getMyPushMessage in the background and delivers its string result to the handler
 * as MSG_GET_MY_PUSH_MESSAGE.
 */
class ThreeStringSecondRequestThread extends Thread {

	private final String number;
	private final String code;
	private final String msgId;
	private final Handler handler;

	ThreeStringSecondRequestThread(String _number, String _code, String _msgId, Handler _handler) {
		number = _number;
		code = _code;
		msgId = _msgId;
		handler = _handler;
	}

	@Override
	public void run() {

		Message message = new Message();
		String pushMsgResult = ServerApi.getMyPushMessage(
                ApiRequests.appContext, number, code, msgId);

		message.what = ICallApplication.MSG_GET_MY_PUSH_MESSAGE;
		message.obj = pushMsgResult;
		handler.sendMessage(message);

	}

}
