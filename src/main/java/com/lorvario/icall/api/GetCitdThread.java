/*
 * Calls ServerApi.getCitd with account, password and client id on a background thread; its return
 * is ignored and nothing is posted.
 */
package com.lorvario.icall.api;

class GetCitdThread extends Thread {
	private final String account;
	private final String password;
	private final String clientId;

	GetCitdThread(String account, String password, String clientId) {
		this.account = account;
		this.password = password;
		this.clientId = clientId;
	}

	@Override
	public void run() {
		ServerApi.getCitd(ApiRequests.appContext, account, password, clientId);
	}
}
