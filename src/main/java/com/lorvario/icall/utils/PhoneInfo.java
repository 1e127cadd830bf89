/*
 * Wraps TelephonyManager to read the line number and sort the subscriber ID by its prefix.
 * getOperator returns null when there is no subscriber ID or when no prefix matches; otherwise it
 * returns the string of the first matching branch.
 */
package com.lorvario.icall.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	private TelephonyManager telephonyManager;
	private String subscriberId;

	public PhoneInfo(Context ctx) {
		telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getPhoneNumber() {
		// Needs the phone-state permission and can return null or empty when the SIM does not
		// store the number.
		return telephonyManager.getLine1Number();
	}

	public String getOperator() {
		subscriberId = telephonyManager.getSubscriberId();
		System.out.println(subscriberId);
		String operator = null;
		if (subscriberId == null) {
			return operator;
		}
		// startsWith checks only the leading characters; the first two prefixes share one branch.
		if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
			operator = "";
		} else if (subscriberId.startsWith("46001")) {
			operator = "";
		} else if (subscriberId.startsWith("46003")) {
			operator = "";
		}
		return operator;
	}
}
