/*
 * Robolectric tests of incoming SIP calls. FarEnd rings in, the app starts CallInActivity, and the
 * tests drive its slider with synthetic touches to accept or reject. They then check the session's
 * NgnAVSession state, the in-call controls and whether the screen finishes.
 * CallInActivity.sessionId is static, so ringIn checks it against the session FarEnd created, and
 * later asserts read the newest call.
 */
package com.lorvario.icall.call;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.view.SliderRelativeLayout;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call ringing in over the SIP stand-in: the answer screen, slide to accept or reject, the call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	/**
	 * CALLER is also a backend user, with the same "139" prefix that setUp maps to an area.
	 */
	static final String ME = "13900000070", CALLER = "13900000071";

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.reset();
		server.addUser(ME, "pw7070");
		server.addUser(CALLER, "pw7171");
		server.setArea("139", "Hangzhou");
		SipTestSupport.logIn(ME, "pw7070");
	}

	@After
	public void tearDown() {
		SipTestSupport.logOut();
	}

	/** The caller rings in; returns the answer screen the app opens for it. */
	private CallInActivity ringIn() {
		// The caller rings in with "86" before the number, yet the screen must show the plain
		// number.
		long session = FarEnd.ringIn("86" + CALLER);
		// Idling runs the app's incoming-call handling, which starts the answer screen.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallInActivity.class.getName(), intent.getComponent().getClassName());
		CallInActivity screen = TestEnv.open(CallInActivity.class, intent);
		assertEquals(session, CallInActivity.sessionId);
		return screen;
	}

	/**
	 * from and to are fractions of the slider's width; 0.1 to 0.9 on a 500-px slider is a press at
	 * 50 px released at 450 px. Only a down and an up, 300 ms apart, are sent, at mid-height, with
	 * no move events between them.
	 */
	private static void slide(CallInActivity screen, float from, float to) {
		SliderRelativeLayout slider = (SliderRelativeLayout) screen.findViewById(R.id.sliderLayout);
		long t = SystemClock.uptimeMillis();
		float y = slider.getHeight() / 2f;
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() * from, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, slider.getWidth() * to, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void slidingRightAcceptsAndTheCallRunsUntilTheCallerHangsUp() {
		CallInActivity screen = ringIn();
		assertEquals(CALLER, ((TextView) screen.findViewById(R.id.answer_number)).getText().toString());
		assertTrue(TestEnv.waitFor(() -> "Hangzhou".equals(screen.answerAreaView.getText().toString())));
		// Ringing in is expected to flag the call log as changed.
		assertTrue(ICallApplication.callLogChanged);

		// A rightward slide across most of the width accepts the call.
		slide(screen, 0.1f, 0.9f);
		assertEquals(NgnAVSession.InviteState.INCALL, NgnAVSession.getSession(CallInActivity.sessionId).getState());
		assertEquals(View.VISIBLE, screen.callLayout.getVisibility());
		assertEquals(View.GONE, screen.answerLayout.getVisibility());
		// A timer text beginning "00:0" shows the call clock has started counting.
		assertTrue(TestEnv.waitFor(() -> screen.callStateView.getText().toString().startsWith("00:0")));
		screen.findViewById(R.id.key_1).performClick();
		assertEquals("1", FarEnd.dtmf());
		screen.findViewById(R.id.voice_switch).performClick();
		assertTrue(MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(CallInActivity.sessionId));

		// hangUp returns true only if there was a call to end. The looper is idled so the end
		// reaches the screen.
		assertTrue(FarEnd.hangUp());
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void slidingLeftRejectsAndAShortSlideDoesNothing() {
		CallInActivity screen = ringIn();
		// A slide of a tenth of the width neither accepts nor rejects, and the session stays
		// INCOMING.
		slide(screen, 0.5f, 0.6f);
		assertEquals(NgnAVSession.InviteState.INCOMING, NgnAVSession.getSession(CallInActivity.sessionId).getState());

		// The same distance as the accept slide, but leftward, terminates the session and closes
		// the screen.
		slide(screen, 0.9f, 0.1f);
		assertTrue(screen.isFinishing());
		assertEquals(NgnAVSession.InviteState.TERMINATED, NgnAVSession.getSession(CallInActivity.sessionId).getState());
	}

	@Test
	public void eachCallTakesItsOwnSession() {
		CallInActivity first = ringIn();
		slide(first, 0.9f, 0.1f);
		// ringIn asserts the static sessionId now holds the second call's session.
		CallInActivity second = ringIn();
		slide(second, 0.1f, 0.9f);
		// The accepted call is in progress even though the first session on this login was
		// rejected.
		assertEquals(NgnAVSession.InviteState.INCALL, NgnAVSession.getSession(CallInActivity.sessionId).getState());
	}
}
