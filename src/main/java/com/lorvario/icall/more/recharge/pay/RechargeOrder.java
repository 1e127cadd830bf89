package com.lorvario.icall.more.recharge.pay;

/**
 * One order for the payment service: buildUrl() gives its fields as the order string
 * (name="value" pairs joined by "&") that is signed and sent.
 */
public class RechargeOrder {

	private String orderId;
	private String amount;
	private String phones;
	private String totalFee;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * "[package id,]account to credit,paying account"
	 */
	public void setPhones(String phones) {
		this.phones = phones;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String buildUrl() {
		// Values are inserted verbatim between double quotes, and an unset field appears as the
		// text null. The exact string is what gets signed, so the field order must not change.
		return "out_trade_no=\"" + orderId + "\"&subject=\"" + amount
				+ "\"&body=\"" + phones + "\"&total_fee=\"" + totalFee + "\"";
	}

	/**
	 * The way RequestSigner signs the order.
	 */
	public String getSignType() {
		return "MD5";
	}
}
