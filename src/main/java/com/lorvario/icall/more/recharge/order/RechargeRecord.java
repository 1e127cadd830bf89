package com.lorvario.icall.more.recharge.order;

import java.io.Serializable;

/**
 * One recharge package (taocan): its name, price and id, all kept as strings; Serializable so the
 * chosen package can be passed to the payment screen as a whole.
 */
public class RechargeRecord implements Serializable {

	private String name;
	private String price;
	private String id;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
