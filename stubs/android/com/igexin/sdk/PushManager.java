/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. initialize(Context) gives this
 * installation its client id (made once and kept) and hands it to the app the way the SDK does:
 * a broadcast to the app's package with the action "com.igexin.sdk.action." + the PUSH_APPID
 * meta-data of the manifest's application, extras action = 10002 and clientid. Messages pushed to
 * the app reach it as the same broadcast with action = 10001 and the bytes in payload.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			// A local random id, whereas the Getui SDK registers with its server for one.
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		String appId = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appId = info.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
