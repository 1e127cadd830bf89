package com.lorvario.icall.more.recharge.order;

/**
 * Plain holder for one row of the recharge records; the money, pay time and type are all kept as
 * strings.
 */
public class RechargeOrder {

	private String money;
	private String payTime;
	private String type;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
