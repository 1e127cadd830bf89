/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the request
 * options a LocationClient is given. Only the members the app calls.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between two locations; under 1000 means one location only.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * Ignored here, whereas in the Baidu SDK true makes getAddrStr return the address.
	 */
	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
