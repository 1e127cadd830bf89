/*
 * On message 1, starts the engine for ICallService.instance, but only when the network is
 * connected. Other message codes get only the base Handler's handling.
 */
package com.lorvario.icall;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.utils.CommonUtils;

class MessageHandler extends Handler {
	final ICallService service;

	MessageHandler(ICallService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (CommonUtils.isNetworkConnected(ICallService.instance))
				ICallService.startEngine(ICallService.instance);
			break;
		}
		super.handleMessage(message);
	}
}
