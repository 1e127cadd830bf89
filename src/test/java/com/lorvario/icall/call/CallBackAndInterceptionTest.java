/*
 * Robolectric tests of two call paths. The first is the main screen's call key, which logs an
 * outgoing call, asks the backend for a call-back and opens CallingActivity to answer the ring
 * that comes back. The second is the interception of the phone's own outgoing-call broadcast,
 * which may cancel the call and open CallChooserActivity. setUp resets the backend, registers the
 * user and an area, and logs in through SipTestSupport. tearDown closes what the test opened, and
 * systemCall reads back the number the phone would still dial.
 */
package com.lorvario.icall.call;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.others.CallChooserActivity;
import com.lorvario.icall.others.CallingActivity;
import com.lorvario.icall.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.IntStream;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call-back call from the main screen's call key, and the interception of the phone's own calls. */
@RunWith(RobolectricTestRunner.class)
public class CallBackAndInterceptionTest {
	/**
	 * Both numbers start with "139", the prefix setUp maps to an area, so PEER's area lookup
	 * returns the string the call screen is checked for.
	 */
	static final String ME = "13900000080", PEER = "13900000081";

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestEnv.start();
		// The backend is shared across tests, so its users, areas and recorded call-backs are
		// cleared before ME is added again.
		server.reset();
		server.addUser(ME, "pw8080");
		server.setArea("139", "Suzhou");
		app = RuntimeEnvironment.getApplication();
		SipTestSupport.logIn(ME, "pw8080");
	}

	@After
	public void tearDown() {
		SipTestSupport.logOut();
	}

	@Test
	public void callKeyPlacesACallBackThatIsAnsweredWhenItRingsAndClosesWhenItEnds() {
		// An earlier incoming call is seeded so the history list has a row to show. The test can
		// then wait for a non-empty list and confirm PEER is absent, instead of passing on an
		// empty list.
		ContentValues earlier = new ContentValues();
		earlier.put(CallLog.Calls.NUMBER, "13900000082");
		earlier.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000);
		earlier.put(CallLog.Calls.DURATION, 30);
		earlier.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, earlier);
		MainActivity main = SipTestSupport.dial(PEER);
		ListView history = main.findViewById(R.id.lv_maincall_calllog);
		main.findViewById(R.id.ll_call).performClick();
		// The wait also guarantees a non-null adapter, which listed needs.
		assertTrue(TestEnv.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0));
		assertFalse(listed(history, PEER));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), intent.getComponent().getClassName());
		CallingActivity calling = TestEnv.open(CallingActivity.class, intent);

		// With no sort order, moveToLast is taken to reach the row just inserted by the call key.
		// That row must be an outgoing call to PEER.
		Cursor log = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		assertTrue(log.moveToLast());
		assertEquals(PEER, log.getString(log.getColumnIndex(CallLog.Calls.NUMBER)));
		assertEquals(CallLog.Calls.OUTGOING_TYPE, log.getInt(log.getColumnIndex(CallLog.Calls.TYPE)));
		log.close();
		// Exactly one call-back request reaches the backend; a second one would fail the wait.
		assertTrue(TestEnv.waitFor(() -> server.callBacks().size() == 1));
		assertTrue(TestEnv.waitFor(() -> "Suzhou".equals(
				((TextView) calling.findViewById(R.id.tv_area)).getText().toString())));

		TelephonyManager phone = (TelephonyManager) calling.getSystemService(Context.TELEPHONY_SERVICE);
		// A ring on the phone is how the call-back arrives, and CallingActivity is expected to
		// answer it. The looper is idled so the listener's work runs before broadcasts are
		// checked.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "075500000000");
		ShadowLooper.idleMainLooper();
		boolean answered = false;
		// Any media-button broadcast among everything sent counts as the answer, so the flags are
		// ORed rather than only the last one checked.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			answered |= Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction());
		}
		assertTrue(answered);
		assertFalse(calling.isFinishing());
		// No looper idle follows, so the screen must finish straight from the idle-state callback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "075500000000");
		assertTrue(calling.isFinishing());

		// back on the dial tab, the number just called is listed
		TestEnv.controller(main).pause().stop().restart().start().resume();
		// The restart cycle is what makes the dial tab reload its log. The wait covers a reload
		// that completes later.
		assertTrue(TestEnv.waitFor(() -> listed(history, PEER)));
	}

	/**
	 * Each adapter item is a List whose first element is a ContactCallBean, and a row matches only
	 * on an exact number. The adapter must already be non-null.
	 */
	private static boolean listed(ListView history, String number) {
		return IntStream.range(0, history.getAdapter().getCount()).anyMatch(i -> number.equals(
				((ContactCallBean) ((List<?>) history.getAdapter().getItem(i)).get(0)).getNumber()));
	}

	/** Sends the phone's outgoing-call broadcast for number; returns the number the phone goes on to dial, null for none. */
	private String systemCall(String number) {
		// A one-element array lets the anonymous receiver write the result back out of its
		// callback.
		final String[] result = { null };
		// In an ordered broadcast, the app's interceptor runs before this final receiver and may
		// replace or null the result data, which starts as number. The final receiver therefore
		// sees what the phone would dial, and null means the call was cancelled.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		// Idling lets the whole receiver chain run before result[0] is read.
		ShadowLooper.idleMainLooper();
		return result[0];
	}

	@Test
	public void aSystemCallIsOfferedToICallOncePerEightSecondsAndNeverForEmergencies() {
		// A zero last-intercept time puts the first call outside the eight-second window, so it is
		// intercepted.
		ICallApplication.lastInterceptTime = 0;
		// Intercepted means the result is null and the chooser screen is started.
		assertNull(systemCall(PEER));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(CallChooserActivity.class.getName(), chooser.getComponent().getClassName());
		// A second call within the window passes unchanged and opens nothing.
		assertEquals(PEER, systemCall(PEER));
		assertNull(shadowOf(app).getNextStartedActivity());

		// 8001 ms puts the last interception just past eight seconds, so "112" passing is not due
		// to the window.
		ICallApplication.lastInterceptTime = System.currentTimeMillis() - 8001;
		assertEquals("112", systemCall("112"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// The chooser intent from the first interception is reused to open a fresh screen for each
		// button.
		CallChooserActivity screen = TestEnv.open(CallChooserActivity.class, chooser);
		screen.findViewById(R.id.btn_icall).performClick();
		Intent viaICall = shadowOf(screen).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), viaICall.getComponent().getClassName());
		assertEquals(PEER, viaICall.getStringExtra("phonenumber"));

		screen = TestEnv.open(CallChooserActivity.class, chooser);
		screen.findViewById(R.id.btn_phone).performClick();
		Intent viaPhone = shadowOf(screen).getNextStartedActivity();
		// The phone button hands the number back to the dialler as an ACTION_CALL with a tel: URI.
		assertEquals(Intent.ACTION_CALL, viaPhone.getAction());
		assertEquals("tel:" + PEER, viaPhone.getDataString());
	}

	@Test
	public void aSystemCallPassesWhenNoOneIsLoggedIn() {
		// The window is reset and the stored user emptied, so the empty login alone must let the
		// call pass.
		ICallApplication.lastInterceptTime = 0;
		PrefsHelper.getInstance(app).putStringAndCommit("USERNAME2", "", true);
		assertEquals(PEER, systemCall(PEER));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
