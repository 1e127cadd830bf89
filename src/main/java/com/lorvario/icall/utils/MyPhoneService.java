/*
 * Watches phone-state broadcasts and, while the phone rings, shows a floating window over other
 * apps with the caller's number, matching contact name and a head picture. onCreate registers
 * PhoneStateReceiver. On ringing, the receiver inflates the overlay once and requests account info
 * from ApiRequests; PhoneHandler later loads the picture from the reply into headImage. When the
 * call state goes back to idle, it removes the overlay, stops the service and unregisters the
 * receiver. The number shown comes from ICallApplication.callingNumber, not from the broadcast
 * extra.
 */
package com.lorvario.icall.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.view.widget.CircularImage;

public class MyPhoneService extends Service {
	/**
	 * Package-visible so PhoneHandler can set the downloaded picture; null until showCallView
	 * runs.
	 */
	CircularImage headImage;
	/**
	 * Built on the thread that creates the service, so replies passed to it are handled on that
	 * thread.
	 */
	private Handler handler = new PhoneHandler(this);
	
	/**
	 * Static, so these are shared by every instance of the service and hold whatever the latest
	 * showCallView set.
	 */
	private static WindowManager windowManager;
	private static LayoutParams layoutParams;
	private View callView;

	private PhoneStateReceiver receiver;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		registerPhoneStateReceiver();
		super.onCreate();
	}

	public void registerPhoneStateReceiver() {
		
		Log.i("RegisterActivity", "registerIt");
		receiver = new PhoneStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Highest possible priority; priority only affects the order in which ordered broadcasts
		// are delivered.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);

	}

	public void unregisterPhoneStateReceiver() {
		Log.i("RegisterActivity", "unregisterIt");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run at most once per registration.
		if (receiver != null)
			unregisterReceiver(receiver);
	}
	
	class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent
					.getAction())) {

				String incomingNumber = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				TelephonyManager telephonyMgr = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				// The state is read from TelephonyManager, not from the intent's EXTRA_STATE.
				switch (telephonyMgr.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("RegisterActivity", incomingNumber + "");
					
					// Keeps a repeated ringing broadcast from adding a second overlay.
					if (callView == null)
						showCallView();
					
					// The number is sent with "86" put in front; PhoneHandler handles the reply
					// only when its what equals MSG_GET_ACCOUNT_INFO.
					ApiRequests.startGetAccountInfo(getApplicationContext(),
							"86" + ICallApplication.callingNumber, handler);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i("RegisterActivity", "[Broadcast]\u901a\u8bdd\u4e2d="
							+ incomingNumber);
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("RegisterActivity", "" + incomingNumber);
					// windowManager is set in showCallView, which has run whenever callView is
					// non-null.
					if (callView != null)
						windowManager.removeView(callView);
					// After this the receiver is gone, so the service must be started again to
					// watch the next call.
					MyPhoneService.this.stopSelf();
					unregisterPhoneStateReceiver();
					break;
				}
			}
		}
	}

	
	private void showCallView() {

		callView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_calling, null);
		headImage = (CircularImage) callView.findViewById(R.id.img_headpic);
		TextView numberView = (TextView) callView.findViewById(R.id.tv_number);
		TextView nameView = (TextView) callView.findViewById(R.id.tv_name);
		numberView.setText(ICallApplication.callingNumber);
		// The key is normalized by CommonUtils so it can match the number keys that BackgroundTask
		// built; an unknown number leaves the name blank.
		String name = ICallApplication.contactNames.get(CommonUtils
				.normalizePhoneNumber(ICallApplication.callingNumber));
		if (name == null || name.equals(""))
			nameView.setText("");
		else
			nameView.setText(name);
		// Overlay window shown over the top five eighths of the screen
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new LayoutParams();
		// TYPE_SYSTEM_ALERT draws above other apps and needs the system-alert-window permission.
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		// These flags let key events and touches outside the overlay reach the call screen
		// underneath.
		layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.width = LayoutParams.FILL_PARENT;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Divides before multiplying, so a remainder is dropped: 1920 gives 240 * 5 = 1200, and
		// 1001 gives 125 * 5 = 625.
		layoutParams.height = metrics.heightPixels / 8 * 5;
		windowManager.addView(callView, layoutParams);
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
