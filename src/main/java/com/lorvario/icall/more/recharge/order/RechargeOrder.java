package com.lorvario.icall.more.recharge.order;

/**
 * Plain holder for one recharge order; the phone, order id and amount are all kept as strings.
 */
public class RechargeOrder {

	private String phone;
	private String orderId;
	private String amount;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
