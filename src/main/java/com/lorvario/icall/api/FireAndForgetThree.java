package com.lorvario.icall.api;

class FireAndForgetThree extends Thread {
	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;

	FireAndForgetThree(String firstArg, String secondArg, String thirdArg) {
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
	}

	@Override
	public void run() {
		ServerApi.getCitd(ApiRequests.appContext, firstArg, secondArg, thirdArg);
	}
}
