/*
 * Subclasses implement getMessage, which gets the text of each Constant.ACTION broadcast that has
 * a Constant.MSGKEY extra, on the main thread, between onStart and onStop.
 */
package com.valriren.smartphone.im.bean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valriren.smartphone.util.Constant;

/**
 * A screen that receives the IM server's messages (the Constant.ACTION broadcast of GetMsgService)
 * while it is started.
 */
public abstract class MyActivity extends Activity {

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra(Constant.MSGKEY);
			// A broadcast without the extra is dropped, so getMessage is never called with null.
			if (message != null) {
				getMessage(message);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(msgReceiver, new IntentFilter(Constant.ACTION));
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart, so a stopped screen gets no messages.
		unregisterReceiver(msgReceiver);
		super.onStop();
	}

	public abstract void getMessage(String message);
}
