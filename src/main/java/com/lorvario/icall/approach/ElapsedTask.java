/*
 * Runs on the Timer thread and hands the current count to countdownHandler before incrementing it;
 * for example, 3 is sent and countdown becomes 4.
 */
package com.lorvario.icall.approach;

import java.util.TimerTask;

class ElapsedTask extends TimerTask{
	final ApproachActivity activity;
	ElapsedTask(ApproachActivity activity)
	{
		this.activity=activity;
	}
	public void run() {
		activity.countdownHandler.sendEmptyMessage(activity.countdown++);
	}
	
};
