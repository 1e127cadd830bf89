package com.lorvario.icall.more.account.info;

/**
 * Plain holder for one row of the cost details; all four values are kept as strings.
 */
public class AccountInfo {

	private String number;
	private String fee;
	/**
	 * time and duration are kept as received text, with no parsing or unit conversion here.
	 */
	private String time;
	private String duration;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
