/*
 * Posted one minute after a successful find-password reply, it clears the activity's sending flag.
 */
package com.lorvario.icall.login;

/**
 * 重置发送结果标记
 * 
 */
class ResetFlagTask implements Runnable {
	final FindPasswordHandler handler;

	ResetFlagTask(FindPasswordHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.findPasswordActivity.sending = false;
	}
}
