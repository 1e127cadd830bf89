/*
 * Runs one payment request on a background thread: the six fields go to ServerApi.payment, which
 * sends totalFee as "total_fee" and the others under their own names, and the reply string, or
 * null, is posted as MSG_PAYMENT.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

class PaymentThread extends Thread {
	private final String toAccount;
	private final String payType;
	private final String totalFee;
	private final String pid;
	private final String account;
	private final String password;
	private final Handler handler;

	/**
	 * Argument order matters: toAccount comes first and the paying account and its password last,
	 * matching payment's signature; all are strings, with no checks here.
	 */
	PaymentThread(String toAccount, String payType, String totalFee,
			String pid, String account, String password, Handler handler) {
		this.toAccount = toAccount;
		this.payType = payType;
		this.totalFee = totalFee;
		this.pid = pid;
		this.account = account;
		this.password = password;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		String result = ServerApi.payment(ApiRequests.appContext, toAccount, payType, totalFee, pid, account, password);
		message.what = ICallApplication.MSG_PAYMENT;
		message.obj = result;
		handler.sendMessage(message);
	}
}
