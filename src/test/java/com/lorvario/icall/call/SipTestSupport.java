package com.lorvario.icall.call;

import android.app.Activity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The logged-in phone of the call tests: the account in the app's settings and the SIP service registered. */
final class SipTestSupport {
	static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9 };
	private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private SipTestSupport() {
	}

	/** Logs phone in as login leaves it: the account saved, ICallService and NativeService started. */
	static void logIn(String phone, String password) {
		FarEnd.reset();
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putStringAndCommit("USERNAME2", phone, true);
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putStringAndCommit("PASSWORD2", password, true);
		ICallApplication.phoneNumber = phone;
		ICallApplication.password = password;
		ICallService.inCall = false;
		services.add(Robolectric.buildService(ICallService.class).create());
		Intent nativeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		services.add(Robolectric.buildService(NativeService.class, nativeIntent).create().startCommand(0, 1));
		TestEnv.waitFor(() -> FarEnd.registeredUser() != null);
	}

	/** A phone-book entry, read into the app as the phone book is. */
	static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
		new BackgroundTask(RuntimeEnvironment.getApplication(), new Handler()).run();
	}

	/** A call screen opened with intent; logOut() closes it, which stops its timer. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	static void logOut() {
		List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>(screens);
		List<ServiceController<?>> started = new ArrayList<ServiceController<?>>(services);
		screens.clear();
		services.clear();
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		FarEnd.reset();
		for (ServiceController<?> service : started) {
			service.destroy();
		}
	}

	/** The user leaves a screen opened here and comes back to it. */
	static void leaveAndReturn(Activity screen) {
		for (ActivityController<?> controller : screens) {
			if (controller.get() == screen) {
				controller.pause().stop().restart().start().resume();
			}
		}
	}

	/** The main screen with number typed on its dial pad; logOut() closes it. */
	static MainActivity dial(String number) {
		MainActivity main = open(MainActivity.class, null);
		for (char c : number.toCharArray()) {
			main.findViewById(KEYS[c - '0']).performClick();
		}
		return main;
	}

	static String typed() {
		EditText field = DialFragment.dialNumber;
		return field.getText().toString();
	}
}
