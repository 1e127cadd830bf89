/*
 * Runs on the Timer thread and hands the current count to countdownHandler before decrementing it;
 * for example, 3 is sent and countdown becomes 2.
 */
package com.lorvario.icall.approach;

import java.util.TimerTask;

class CountdownTask extends TimerTask{
	final ApproachActivity activity;
	CountdownTask(ApproachActivity activity)
	{
		this.activity=activity;
	}
	public void run() {
		activity.countdownHandler.sendEmptyMessage(activity.countdown--);
	}
	
};
