/*
 * Timer task that BindAccountFragment's timer runs once a second. It hands each count to
 * CountdownHandler, so the button is updated on the handler's thread rather than the timer thread.
 */
package com.lorvario.icall.more.account;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	
	final BindAccountFragment fragment;

	CountdownTask(BindAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// posts the current count, then decrements it
		fragment.countdownHandler.sendEmptyMessage(fragment.countdownSeconds--);
	}

}
