package com.lorvario.icall.mutilcall;

/**
 * Runs once, 5000 ms after a successful meeting start, to begin the call duration timer.
 */
class DelayedRefreshTask implements Runnable {
	final MutilCallHandler owner;

	DelayedRefreshTask(MutilCallHandler handler) {
		owner = handler;
	}

	@Override
	public void run() {
		owner.activity.startDurationTimer();
	}
}
