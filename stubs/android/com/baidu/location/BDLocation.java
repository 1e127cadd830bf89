/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location result,
 * here made from an android.location.Location. Only the members the app calls.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	/** No location could be had: latitude and longitude are Double.MIN_VALUE. */
	private static final int TYPE_FAILED = 62;

	private final Location location;

	/**
	 * location is null when none is known.
	 */
	BDLocation(Location location) {
		this.location = location;
	}

	public String getTime() {
		long time = location != null ? location.getTime() : System.currentTimeMillis();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public int getLocType() {
		if (location == null) {
			return TYPE_FAILED;
		}
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : Double.MIN_VALUE;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : Double.MIN_VALUE;
	}

	public float getRadius() {
		return location != null ? location.getAccuracy() : 0f;
	}

	public float getSpeed() {
		return location != null ? location.getSpeed() : 0f;
	}

	public int getSatelliteNumber() {
		return location != null && location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
	}

	public float getDirection() {
		return location != null ? location.getBearing() : 0f;
	}

	/**
	 * No address lookup is done here.
	 */
	public String getAddrStr() {
		return null;
	}

	public int getOperators() {
		return 0;
	}
}
