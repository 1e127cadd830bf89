package com.lorvario.icall;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.phone.PhoneProviders;

import static org.robolectric.Shadows.shadowOf;

/** What the start and every test need around the app: the stand-ins started and the app pointed at them. */
public final class TestEnv {
	private TestEnv() {
	}

	/** Resets the SIP far end, starts the backend stand-in, installs the phone providers and sets the app's server setting. */
	public static BackendServer start() {
		org.fenvavia.ngn.FarEnd.reset();
		// a background service an earlier test left running would go on with its heartbeat timer
		if (ICallService.instance != null) {
			((java.util.Timer) org.robolectric.util.ReflectionHelpers.getField(ICallService.instance, "timer")).cancel();
			ICallService.instance = null;
		}
		BackendServer server = BackendServer.start();
		// PrefsHelper keeps the first Application's preferences in a static; each test has a new Application
		org.robolectric.util.ReflectionHelpers.setStaticField(com.lorvario.icall.utils.PrefsHelper.class, "instance", null);
		PhoneProviders.install();
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.lorvario.icall_shared", Context.MODE_PRIVATE).edit()
				.putString("icall_server", server.baseUrl()).commit();
		return server;
	}

	/** Runs the main looper until the condition holds (request threads answer on their own), at most 10 s. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
