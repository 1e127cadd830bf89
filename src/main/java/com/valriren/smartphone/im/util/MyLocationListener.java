/*
 * Wraps a callback as an Android LocationListener. Only position changes reach the callback; the
 * status and provider events are ignored.
 */
package com.valriren.smartphone.im.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each position fix to its callback as {longitude, latitude}.
 */
public class MyLocationListener implements LocationListener {

	public interface LocationListenerCallBack {
		void callback(double[] myPosition);
	}

	private LocationListenerCallBack callBack;

	public MyLocationListener(LocationListenerCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Index 0 is the longitude and index 1 the latitude.
		callBack.callback(new double[] { location.getLongitude(), location.getLatitude() });
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
