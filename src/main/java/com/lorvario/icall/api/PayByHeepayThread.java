/*
 * Sends the same fields as PaymentThread except the password, through ServerApi.payByHeepay on a
 * background thread, and posts the reply under MSG_HEEPAY; totalFee goes on the wire as
 * "total_fee".
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class PayByHeepayThread extends Thread {
	private final String toAccount;
	private final String payType;
	private final String totalFee;
	private final String pid;
	private final String account;
	private final Handler handler;

	PayByHeepayThread(String toAccount, String payType, String totalFee,
			String pid, String account, Handler handler) {
		this.toAccount = toAccount;
		this.payType = payType;
		this.totalFee = totalFee;
		this.pid = pid;
		this.account = account;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		// Argument order follows payByHeepay's signature: toAccount first, the paying account
		// last.
		String result = ServerApi.payByHeepay(ApiRequests.appContext, toAccount, payType, totalFee, pid, account);
		message.what = ICallApplication.MSG_HEEPAY;
		message.obj = result;
		handler.sendMessage(message);
	}
}
