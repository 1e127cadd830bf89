package com.lorvario.icall.api;

class FireAndForgetTripleB extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;

	FireAndForgetTripleB(String firstArg, String secondArg, String thirdArg) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
	}

	@Override
	public void run() {
		ServerApi.sendWakeupResult(ApiRequests.appContext, firstArg, secondArg, thirdArg);
	}
}
