package com.lorvario.icall;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvario.icall.contact.bean.ContactBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stub.backend.BackendServer;
import stub.phone.PhoneProviders;

import static org.robolectric.Shadows.shadowOf;

/** What the start and every test need around the app: the stand-ins started and the app pointed at them. */
public final class TestEnv {
	/**
	 * Kept so that close() can destroy everything a test opened.
	 */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	private TestEnv() {
	}

	/** Opens a screen as the app shows it (created, started, resumed); close() destroys it. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** The controller of a screen open() opened, for a test that leaves it and comes back. */
	public static ActivityController<?> controller(Activity screen) {
		// Matches by identity, so a screen not built through open() is never found.
		for (ActivityController<?> controller : screens)
			if (controller.get() == screen)
				return controller;
		throw new IllegalArgumentException("not opened: " + screen);
	}

	/** Keeps a service a test created; close() destroys it. */
	public static <T extends Service> ServiceController<T> started(ServiceController<T> service) {
		services.add(service);
		return service;
	}

	/**
	 * Destroys the screens and services a test opened, as a user leaving them does, so that no timer or
	 * poll of one test reaches the next. Each test ends with it (@After).
	 */
	public static void close() {
		for (ActivityController<?> controller : screens)
			controller.close();
		// Cleared so the next test starts empty and nothing is closed twice.
		screens.clear();
		for (ServiceController<?> service : services)
			service.destroy();
		services.clear();
	}

	/** Resets the SIP far end, starts the backend stand-in, installs the phone providers and sets the app's server setting. */
	public static BackendServer start() {
		// Reset before anything else, so no session of an earlier test's call remains.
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
		// commit() writes synchronously, so the app reads the server URL as soon as it starts.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.lorvario.icall_shared", Context.MODE_PRIVATE).edit()
				.putString("icall_server", server.baseUrl()).commit();
		return server;
	}

	/** Runs the main looper until the condition holds (request threads answer on their own), at most 10 s. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		// 200 rounds with a 50 ms sleep give the 10 s limit. Time spent in idle() is not counted,
		// so the real wait can run longer.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	/** A contact list that notes whether it was added to off the main thread. */
	public static class MainThreadList extends ArrayList<ContactBean> {
		public volatile boolean addedOffMain;

		@Override
		public boolean add(ContactBean contact) {
			// |= keeps the flag once set, so a single add off the main thread marks the list for
			// good.
			addedOffMain |= Looper.myLooper() != Looper.getMainLooper();
			return super.add(contact);
		}

		@Override
		public boolean addAll(Collection<? extends ContactBean> contacts) {
			addedOffMain |= Looper.myLooper() != Looper.getMainLooper();
			return super.addAll(contacts);
		}
	}
}
