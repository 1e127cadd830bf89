/*
 * Timer tick that posts countdownSeconds to countdownHandler and then decrements it, so a start of
 * 3 sends 3, 2, 1, then 0.
 */
package com.lorvario.icall.login;

import java.util.TimerTask;

/**
 * 倒计时任务
 * 
 */
class CountdownTask extends TimerTask {

	final RegisterActivity registerActivity;

	CountdownTask(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void run() {
		registerActivity.countdownHandler
				.sendEmptyMessage(registerActivity.countdownSeconds--);
	}

}
