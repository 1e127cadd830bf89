package com.valriren.smartphone.im.bean;

import java.io.Serializable;

/**
 * One IM friend: the IM user id the server knows, the name and number shown in the list, and the
 * last position the friend uploaded (0 when none).
 */
public class FriendsInfor implements Serializable {

	/**
	 * Serializable so the whole friend can travel as the "friendsInfor" extra; changing the fields
	 * changes its serialized form.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String realName;
	private String phoneNumber;
	/**
	 * 0 for both when no position was uploaded, so a real position of 0, 0 cannot be told apart
	 * from none.
	 */
	private double longitude;
	private double latitude;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
