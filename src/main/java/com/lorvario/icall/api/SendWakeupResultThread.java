/*
 * Reports a wakeup outcome in the background through ServerApi.sendWakeupResult and discards the
 * reply, since no handler is given.
 */
package com.lorvario.icall.api;

class SendWakeupResultThread extends Thread {
	private final String wakeupId;
	private final String account;
	private final String result;

	SendWakeupResultThread(String wakeupId, String account, String result) {
		this.wakeupId = wakeupId;
		this.account = account;
		this.result = result;
	}

	@Override
	public void run() {
		ServerApi.sendWakeupResult(ApiRequests.appContext, wakeupId, account, result);
	}
}
