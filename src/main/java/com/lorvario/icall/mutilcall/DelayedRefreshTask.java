package com.lorvario.icall.mutilcall;

/**
 * Runs once, 5000 ms after a successful meeting start, to begin the member status poll, unless
 * the screen has been hung up meanwhile and is finishing (its Timer is cancelled).
 */
class DelayedRefreshTask implements Runnable {
	final MutilCallHandler owner;

	DelayedRefreshTask(MutilCallHandler handler) {
		owner = handler;
	}

	@Override
	public void run() {
		if (!owner.activity.isFinishing()) {
			owner.activity.startStatusPoll();
		}
	}
}
