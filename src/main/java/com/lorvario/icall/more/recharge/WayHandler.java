/*
 * Receives messages on RechargeWayActivity's handler and wraps each payload, cast to String, in a
 * JsonResponse. No message type gets further handling.
 */
package com.lorvario.icall.more.recharge;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.more.recharge.pay.JsonResponse;

class WayHandler extends Handler{
	final RechargeWayActivity activity;

	WayHandler(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		new JsonResponse((String) msg.obj);
		switch (msg.what) {
		default:
			return;
		}
	}

}
