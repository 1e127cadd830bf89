/*
 * Timer task that sends the fragment's current countdown value to matchCountdownHandler and then
 * decrements it, so the count runs down to 0.
 */
package com.lorvario.icall.contactcall;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final ApproachFragment fragment;

	CountdownTask(ApproachFragment approachFragment) {
		fragment = approachFragment;
	}

	@Override
	public void run() {
		fragment.matchCountdownHandler.sendEmptyMessage(fragment.countdown--);
	}
}
