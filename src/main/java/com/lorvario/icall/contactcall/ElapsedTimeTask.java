/*
 * Timer task that sends the fragment's current countdown value to matchCountdownHandler and then
 * increments it, so the count runs upward.
 */
package com.lorvario.icall.contactcall;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
	final ApproachFragment fragment;

	ElapsedTimeTask(ApproachFragment approachFragment) {
		fragment = approachFragment;
	}

	@Override
	public void run() {
		fragment.matchCountdownHandler.sendEmptyMessage(fragment.countdown++);
	}
}
