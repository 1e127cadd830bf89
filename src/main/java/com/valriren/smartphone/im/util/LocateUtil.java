package com.valriren.smartphone.im.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * One location watcher for the IM screens; getInstance with a null callback keeps the current one.
 */
public class LocateUtil {

	private static LocateUtil instance;

	private LocationManager locationManager;
	private MyLocationListener listener;

	private LocateUtil(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocateUtil getInstance(Context context,
			MyLocationListener.LocationListenerCallBack callBack) {
		if (instance == null) {
			// Holds the application context, so the singleton never keeps an activity alive.
			instance = new LocateUtil(context.getApplicationContext());
		}
		if (callBack != null) {
			// Replaces the listener without removing the old one's updates; call removeListener
			// first to stop them.
			instance.listener = new MyLocationListener(callBack);
		}
		return instance;
	}

	/** Starts the updates from the network provider. */
	public void locate() {
		try {
			// At most one update every 60000 ms (one minute), with no minimum distance.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0,
					listener);
		} catch (Exception e) {
			// no provider or no permission: the friends list works without a position
			e.printStackTrace();
		}
	}

	public void removeListener() {
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}
}
