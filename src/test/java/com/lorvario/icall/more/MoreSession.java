package com.lorvario.icall.more;

import android.app.Activity;
import android.content.Intent;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.utils.PrefsHelper;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user logged in as the login screen leaves one (its statics and preferences), against a fresh stand-in. */
final class MoreSession {
	private MoreSession() {
	}

	static BackendServer loggedIn(String phone, String password) {
		BackendServer server = TestEnv.start();
		server.reset();
		server.addUser(phone, password);
		server.setProfile(phone, "Xiaoyu", "0", "25", "Suzhou", "hello");
		ICallApplication.phoneNumber = phone;
		ICallApplication.password = password;
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		String[][] values = { { "login_username", phone }, { "login_password", password }, { "USERNAME2", phone },
				{ "PASSWORD2", password }, { "icall_name_" + phone, "Xiaoyu" }, { "icall_sex_" + phone, "0" },
				{ "icall_age_" + phone, "25" }, { "icall_theme_" + phone, "hello" },
				{ "icall_area_" + phone, "Suzhou" } };
		for (String[] v : values)
			prefs.putStringAndCommit(v[0], v[1], true);
		return server;
	}

	/** Waits until `from` starts an activity of that class, then brings it up as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		assertTrue("no " + type.getSimpleName() + " started", TestEnv.waitFor(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && type.getName().equals(i.getComponent().getClassName());
		}));
		return TestEnv.open(type, shadowOf(from).getNextStartedActivity());
	}
}
