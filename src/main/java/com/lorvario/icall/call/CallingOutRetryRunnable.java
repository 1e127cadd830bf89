package com.lorvario.icall.call;

import com.lorvario.icall.api.ApiRequests;

/**
 * Re-runs the online-status lookup with the same "86"-prefixed number; its reply returns to
 * outHandler. Once the call screen is finishing it does nothing.
 */
class CallingOutRetryRunnable implements Runnable {

	final CallingOutHandler handler;

	CallingOutRetryRunnable(CallingOutHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (handler.activity.isFinishing()) {
			return;
		}
		ApiRequests.startIsOnlineOfAccount(handler.activity,
				"86"
						+ handler.activity.shortNumber,
				handler.activity.outHandler);
	}
}
