// Stand-in for the NGN/doubango stack's timer: runs tasks on a java.util.Timer; cancel() drops the tasks
// scheduled so far and the timer can be given new ones afterwards.
package org.fenvavia.ngn.utils;

import java.util.Timer;
import java.util.TimerTask;

public class NgnTimer {
	private Timer mTimer;

	public synchronized void schedule(TimerTask task, long delay, long period) {
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		mTimer.schedule(task, delay, period);
	}

	public synchronized void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
