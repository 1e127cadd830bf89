package com.lorvario.icall.call;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.contactcall.DialFragment;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.PrefsHelper;
import com.valriren.smartphone.NativeService;

import org.fenvavia.ngn.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The logged-in phone of the call tests: the account in the app's settings and the SIP service registered. */
final class SipTestSupport {
	/**
	 * The array is indexed by digit as KEYS[c - '0']. Any character other than 0-9 is out of range
	 * and throws.
	 */
	static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9 };

	private SipTestSupport() {
	}

	/** Logs phone in as login leaves it: the account saved, ICallService and NativeService started. */
	static void logIn(String phone, String password) {
		// FarEnd is reset first, so registeredUser below reflects only this login.
		FarEnd.reset();
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putStringAndCommit("USERNAME2", phone, true);
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putStringAndCommit("PASSWORD2", password, true);
		ICallApplication.phoneNumber = phone;
		ICallApplication.password = password;
		// Cleared so a call left connected by an earlier test does not keep this test's calls from
		// ringing.
		ICallService.inCall = false;
		TestEnv.started(Robolectric.buildService(ICallService.class).create());
		// ICallService starts NativeService. Its intent is taken from the queue of started
		// services and given one start command.
		Intent nativeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		TestEnv.started(Robolectric.buildService(NativeService.class, nativeIntent).create().startCommand(0, 1));
		// A registration that never comes does not fail here; the waitFor result is ignored.
		TestEnv.waitFor(() -> FarEnd.registeredUser() != null);
	}

	/** A phone-book entry, read into the app as the phone book is. */
	static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
		// The task is run synchronously, so the app's contact data includes this entry on return.
		new BackgroundTask(RuntimeEnvironment.getApplication(), new Handler()).run();
	}

	/** Closes the screens and stops the services the test started. */
	static void logOut() {
		TestEnv.close();
		FarEnd.reset();
	}

	/** The main screen with number typed on its dial pad; logOut() closes it. */
	static MainActivity dial(String number) {
		MainActivity main = TestEnv.open(MainActivity.class, null);
		for (char c : number.toCharArray()) {
			main.findViewById(KEYS[c - '0']).performClick();
		}
		return main;
	}

	static String typed() {
		// This is a static field, the dial pad of the last dial fragment created.
		EditText field = DialFragment.dialNumber;
		return field.getText().toString();
	}
}
