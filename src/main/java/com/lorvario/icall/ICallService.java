/*
 * Background service that keeps the calling engine running. onCreate starts NativeService and
 * registers a receiver for registration, invite, send-call and connectivity broadcasts. It then
 * records the current network type, starts and registers the engine, schedules a heartbeat task
 * and watches the contacts provider. The receiver, handler and contact observer are built in the
 * constructor. onDestroy cancels the timer, unregisters the receiver and observer, and clears
 * instance.
 */
package com.lorvario.icall;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;

import com.lorvario.icall.utils.CommonUtils;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;

import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;

public class ICallService extends NativeService {
	/**
	 * Sentinel held in lastStatus until the first network reading in onCreate.
	 */
	static final int NO_VALUE = -100;
	public static ICallService instance;
	public static boolean inCall = false;
	public static boolean registered = false;
	boolean stopping;
	private boolean innerFlag;
	private TimerTask scheduleTask;
	int lastStatus;
	private Timer timer;
	AudioManager audioManager;
	Vibrator vibrator;
	PowerManager.WakeLock wakeLock;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	public ContentObserver contactObserver;
	Handler handler;
	private BroadcastReceiver eventReceiver;

	public ICallService() {
		lastStatus = NO_VALUE;
		timer = new Timer();
		keyguardManager = null;
		keyguardLock = null;
		// new Handler() binds to the thread that constructs the service, so observer callbacks are
		// posted there.
		contactObserver = new ContactObserver(this, new Handler());
		handler = new MessageHandler(this);
		eventReceiver = new EventReceiver(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		System.out.println("start GYCallListenService");
		startService(new Intent(getApplicationContext(), NativeService.class));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
		intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		intentFilter.addAction("EVNET_SEND_CALL_BROADCAST");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(eventReceiver, intentFilter);
		// Baseline network type, read before the engine starts.
		lastStatus = CommonUtils
				.getActiveNetworkType(getApplicationContext());
		startEngine(instance);
		scheduleTimer();
		audioManager = (AudioManager) getSystemService("audio");
		vibrator = (Vibrator) getSystemService("vibrator");
		// The wake lock is created here but not acquired; onDestroy releases it only if it is
		// held.
		wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(
				0x10000006, "SimpleTimer");
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true,
				contactObserver);
	}

	private void scheduleTimer() {
		scheduleTask = new HeartbeatTask(this);
		// First run after 4000 ms, then every 5000 ms with fixed delay, so a late run shifts the
		// later ones.
		timer.schedule(scheduleTask, 4000L, 5000L);
	}

	/**
	 * Static so it can be called without a service. It starts the engine once, then registers only
	 * if credentials exist and SIP is not yet registered. The user name is 86 plus the phone
	 * number, so 123 becomes 86123. registered keeps its old value when registration is skipped.
	 */
	public static void startEngine(Context ctx) {
		if (!Engine.getInstance().isStarted()) {
			System.out.println("Engine start");
			Engine.getInstance().start();
		}
		if (!ICallApplication.phoneNumber.equals("") && !ICallApplication.password.equals("")
				&& !Engine.getInstance().getSipService().isRegistered()) {
			System.out.println("isregister");
			registered = MyEngine
					.getInstance()
					.getRegisterService()
					.register((new StringBuilder("86")).append(ICallApplication.phoneNumber)
							.toString(), ICallApplication.password, ctx);
		}
	}

	public static ICallService getInstance() {
		return instance;
	}

	/**
	 * Returns the result of the last startEngine registration, not the engine's live state.
	 */
	public boolean isEngineRegistered() {
		return registered;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After being killed the service is restarted and given its last intent again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// A cancelled Timer cannot schedule again; a new service instance makes a new one in its
		// constructor.
		timer.cancel();
		handler.removeMessages(1);
		unregisterReceiver(eventReceiver);
		// From here on getInstance returns null.
		instance = null;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		// The observer is unregistered from the content resolver and the field cleared.
		if (contactObserver != null) {
			getContentResolver().unregisterContentObserver(contactObserver);
			contactObserver = null;
		}
		super.onDestroy();
	}
}
