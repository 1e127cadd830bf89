package com.valriren.smartphone.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valriren.smartphone.util.Constant;

/**
 * Where the IM server is: the USER_LOGIN_IP and USER_LOGIN_PORT settings in the default
 * preferences.
 */
public class ConnectC2N {

	/** {ip, port}, or null while the address is not set. */
	public static String[] getIPandPORT(Context context) {
		// Both values are stored as strings; the port stays text here.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ip = prefs.getString(Constant.USER_LOGIN_IP, null);
		String port = prefs.getString(Constant.USER_LOGIN_PORT, null);
		// If either value is missing the result is null, never a partial pair.
		if (ip == null || port == null) {
			return null;
		}
		return new String[] { ip, port };
	}
}
