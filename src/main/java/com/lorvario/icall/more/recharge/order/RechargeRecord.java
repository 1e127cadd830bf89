package com.lorvario.icall.more.recharge.order;

import java.io.Serializable;

/**
 * Same three string fields as RechargeOrder, but Serializable so it can be stored or passed as a
 * whole.
 */
public class RechargeRecord implements Serializable {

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
