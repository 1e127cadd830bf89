/*
 * Robolectric tests of outgoing calls. choose opens CallListDialog for the number typed on the
 * dial pad and picks a way to call, which decides the number sent in the "phonenumber" extra.
 * callScreen opens CallingOutActivity directly with a given number. The tests act as the far end
 * through FarEnd, read what was dialled back from the session's remote URI, and advance the main
 * looper's clock to check polling and timeouts. CallingOutActivity.sessionId is static, so it
 * always names the newest session.
 */
package com.lorvario.icall.call;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.utils.MyPhoneService;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.CallListDialog;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ways to call from the dial tab and the outgoing-call screen over the SIP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
	static final String ME = "13900000060", PEER = "13900000061";

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.reset();
		server.addUser(ME, "pw6060");
		server.addUser(PEER, "pw6161");
		// Online, PEER is dialled through p2p as "86" plus the number. Set offline, p2p gives
		// "886" plus the number instead.
		server.setOnline(PEER, true);
		// With icall_auto_show false, the prefix test sees "999" put before the number, after any
		// "6686".
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBooleanAndCommit("icall_auto_show", true, true);
		SipTestSupport.logIn(ME, "pw6060");
	}

	@After
	public void tearDown() {
		SipTestSupport.logOut();
	}

	/** Chooses a way to call in the call-list dialog for the typed number; returns the call screen's intent. */
	private Intent choose(MainActivity main, int way) {
		// The typed number is trimmed before the dialog gets it.
		new CallListDialog(main, SipTestSupport.typed().trim()).show();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(way).performClick();
		// The call screen may start only after a backend reply, hence the wait rather than an
		// immediate read.
		assertTrue(TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		// Choosing a way also clears the dial field.
		assertEquals("", SipTestSupport.typed());
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Drops the first four characters, the URI scheme, and everything from '@'. For example,
	 * "sip:8613900000061@host" gives "8613900000061". A URI without '@' would make substring
	 * throw.
	 */
	private static String remoteNumber(long sessionId) {
		String uri = NgnAVSession.getSession(sessionId).getRemotePartyUri();
		return uri.substring(4, uri.indexOf('@'));
	}

	@Test
	public void p2pCallToAnOnlineUserRunsWithTimerKeysMuteSpeakerAndRecordingUntilHungUp() {
		// a zone half an hour off whole hours: the timer counts from 00:00 all the same
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			talk();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void talk() {
		Intent intent = choose(SipTestSupport.dial(PEER), R.id.ll_p2p);
		assertEquals("86" + PEER, intent.getStringExtra("phonenumber"));
		// Cleared first so the assert after opening proves the call screen itself sets the flag.
		ICallApplication.callLogChanged = false;
		CallingOutActivity call = TestEnv.open(CallingOutActivity.class, intent);
		assertTrue(ICallApplication.callLogChanged); // the dial tab reloads its call log on return
		long session = CallingOutActivity.sessionId;
		assertEquals("86" + PEER, remoteNumber(session));
		assertEquals(PEER, ((TextView) call.findViewById(R.id.call_number)).getText().toString());

		// FarEnd answers the call; the timer then starts.
		assertTrue(FarEnd.answer());
		assertTrue(TestEnv.waitFor(() -> call.stateText.getText().toString().startsWith("00:0")));
		assertEquals(View.VISIBLE, call.muteLayout.getVisibility());

		// Pressing 5 then key_jin must send "5#", in that order, to the far end.
		call.findViewById(R.id.key_5).performClick();
		call.findViewById(R.id.key_jin).performClick();
		assertEquals("5#", FarEnd.dtmf());
		call.findViewById(R.id.voice_switch).performClick();
		assertTrue(MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(session));
		// After one press of the speaker key the speaker reads as off.
		call.findViewById(R.id.key_speaker).performClick();
		assertFalse(MyEngine.getInstance().getPhoneCallService().isSpeakerPhoneOn(session));
		// The recorder is expected to start only with mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call.findViewById(R.id.btn_record).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(call.recorder);
		// The recording file is named under /icall/sendAudio/ with the user's number and an
		// underscore, and its folder must already exist.
		assertTrue(call.recorder.filePath.contains("/icall/sendAudio/" + ME + "_"));
		assertTrue(new File(call.recorder.filePath).getParentFile().isDirectory());

		// key_dial on the call screen hangs up. The newest history entry then names the dialled
		// "86" number.
		call.findViewById(R.id.key_dial).performClick();
		assertTrue(call.isFinishing());
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		assertEquals("86" + PEER, history.get(history.size() - 1).getDisplayName());
	}

	@Test
	public void directAndCallBackDialThePlainAndTheCallBackNumberAndTheCallBackWaitsForItsRingWhenTheFarEndEnds() {
		// Direct keeps the plain number, while call-back adds "6686". The call screen still shows
		// only PEER.
		Intent direct = choose(SipTestSupport.dial(PEER), R.id.ll_direct);
		assertEquals(PEER, direct.getStringExtra("phonenumber"));
		Intent callBack = choose(SipTestSupport.dial(PEER), R.id.ll_call_back);
		assertEquals("6686" + PEER, callBack.getStringExtra("phonenumber"));

		CallingOutActivity call = TestEnv.open(CallingOutActivity.class, callBack);
		assertEquals("6686" + PEER, remoteNumber(CallingOutActivity.sessionId));
		assertEquals(PEER, ((TextView) call.findViewById(R.id.call_number)).getText().toString());
		// A call-back's SIP leg ending does not close its screen. It stays open for the phone's
		// ring.
		FarEnd.answer();
		FarEnd.hangUp();
		ShadowLooper.idleMainLooper();
		assertFalse(call.isFinishing());
	}

	@Test
	public void aP2pCallTheFarEndEndsClosesItsScreen() {
		// Unlike a call-back, a p2p call ended by the far end closes its screen.
		CallingOutActivity call = callScreen("86" + PEER);
		assertTrue(FarEnd.answer());
		assertTrue(FarEnd.hangUp());
		ShadowLooper.idleMainLooper();
		assertTrue(call.isFinishing());
	}

	@Test
	public void p2pToANonUserOnlyShowsTheServersMessageAndToAnOfflineUserGoesThroughThePollingNumber() {
		// This number was never added to the backend, so p2p only shows the server's message and
		// starts nothing.
		MainActivity main = SipTestSupport.dial("13900000069");
		new CallListDialog(main, SipTestSupport.typed()).show();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_p2p).performClick();
		assertTrue(TestEnv.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("对方不是iCall用户")));
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		server.setOnline(PEER, false);
		assertEquals("886" + PEER, choose(SipTestSupport.dial(PEER), R.id.ll_p2p).getStringExtra("phonenumber"));
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("对方不在线"));
	}

	@Test
	public void theCallBackRingingShowsTheCalleeOverTheScreenAndIsAnswered() {
		// The contact is added so the overlay can show a name for PEER.
		SipTestSupport.addContact("王五", PEER);
		CallingOutActivity call = callScreen("6686" + PEER);
		// A call-back screen starts MyPhoneService, which is built here by hand from the intent it
		// sent.
		Intent overlayIntent = shadowOf(call).getNextStartedService();
		assertEquals(MyPhoneService.class.getName(), overlayIntent.getComponent().getClassName());
		MyPhoneService overlay = TestEnv.started(Robolectric.buildService(MyPhoneService.class, overlayIntent).create()).get();

		TelephonyManager phone = (TelephonyManager) overlay.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "075500000000");
		// Ringing is set on both the service's and the call screen's TelephonyManager, so each
		// sees the phone ring.
		shadowOf((TelephonyManager) call.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "075500000000");
		// The state-change broadcast tells the overlay's receiver to read the new call state.
		overlay.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		ShadowLooper.idleMainLooper();
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		// The newest window view is taken to be the overlay just added.
		View callee = shown.get(shown.size() - 1);
		assertEquals(PEER, ((TextView) callee.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("王五", ((TextView) callee.findViewById(R.id.tv_name)).getText().toString());
		boolean answered = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			answered |= Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction());
		}
		assertTrue(answered);

		// Going idle removes the overlay window.
		phoneState(overlay, phone, TelephonyManager.CALL_STATE_IDLE);
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(callee));
	}

	/** The phone enters a call state and says so, as the system's broadcast does, to the overlay service. */
	private static void phoneState(MyPhoneService overlay, TelephonyManager phone, int state) {
		// The state is set before the broadcast, because the receiver reads the state when the
		// broadcast arrives.
		shadowOf(phone).setCallState(state, "075500000000");
		overlay.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theCallBackOverlayLeavesWithTheCallHoweverThePhoneStatesCome() {
		CallingOutActivity call = callScreen("6686" + PEER);
		Intent overlayIntent = shadowOf(call).getNextStartedService();
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shown = Shadow.extract(windows);
		// A baseline of window views, so leftovers from earlier work don't matter.
		int before = shown.getViews().size();
		// the ringing state announced twice for one call: one overlay, gone when the phone is idle again
		MyPhoneService overlay = TestEnv.started(Robolectric.buildService(MyPhoneService.class, overlayIntent).create()).get();
		TelephonyManager phone = (TelephonyManager) overlay.getSystemService(Context.TELEPHONY_SERVICE);
		phoneState(overlay, phone, TelephonyManager.CALL_STATE_RINGING);
		phoneState(overlay, phone, TelephonyManager.CALL_STATE_RINGING);
		phoneState(overlay, phone, TelephonyManager.CALL_STATE_IDLE);
		// Back to the baseline: the repeated ring added no second window, or the idle state
		// removed all of them.
		assertEquals(before, shown.getViews().size());

		// a call that goes off the hook and back to idle without ringing ends the overlay service quietly
		MyPhoneService next = TestEnv.started(Robolectric.buildService(MyPhoneService.class, overlayIntent).create()).get();
		phoneState(next, phone, TelephonyManager.CALL_STATE_OFFHOOK);
		phoneState(next, phone, TelephonyManager.CALL_STATE_IDLE);
		// Off-hook then idle, with no ring, must leave no window behind.
		assertEquals(before, shown.getViews().size());
	}

	@Test
	public void numberPrefixRulesPickWhatIsDialled() {
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putBooleanAndCommit("icall_auto_show", false, true);
		callScreen(PEER);
		// For example, PEER 13900000061 is dialled as 99913900000061, and after "6686" as
		// 668699913900000061.
		assertEquals("999" + PEER, remoteNumber(CallingOutActivity.sessionId));
		callScreen("6686" + PEER);
		assertEquals("6686999" + PEER, remoteNumber(CallingOutActivity.sessionId));
	}

	/**
	 * Bypasses the dialog, so the number is passed exactly as given.
	 */
	private CallingOutActivity callScreen(String number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingOutActivity.class);
		intent.putExtra("phonenumber", number);
		return TestEnv.open(CallingOutActivity.class, intent);
	}

	@Test
	public void offlineUserIsPolledEveryTenSecondsAndCalledOnceOnline() {
		server.setOnline(PEER, false);
		// -1 marks "no session", so the test can tell that no call was placed while PEER was
		// offline.
		CallingOutActivity.sessionId = -1;
		CallingOutActivity call = callScreen("886" + PEER);
		// One offline reply means the first online check has been answered.
		assertTrue(TestEnv.waitFor(() -> call.offlineReplies == 1));
		assertEquals(-1, CallingOutActivity.sessionId);

		server.setOnline(PEER, true);
		// Ten seconds of clock runs the next poll. With PEER online, it calls "86" plus the
		// number, dropping the extra leading "8".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(TestEnv.waitFor(() -> CallingOutActivity.sessionId != -1));
		assertEquals("86" + PEER, remoteNumber(CallingOutActivity.sessionId));
	}

	@Test
	public void aClosedScreensTimeoutLeavesTheNextCallAlone() {
		CallingOutActivity first = callScreen("86" + PEER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		first.findViewById(R.id.key_dial).performClick();
		TestEnv.controller(first).pause().stop().destroy();
		// After hang-up and destroy, 5 + 10 s have passed since the first screen opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		CallingOutActivity second = callScreen("86" + PEER);
		assertTrue(FarEnd.answer());
		ShadowLooper.idleMainLooper();
		// 15 + 46 = 61 s after the first screen opened, past its sixty-second limit, so any timer
		// it left would have fired. The second call, answered, must stay open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		assertFalse(second.isFinishing());
		// hung up, as a call left connected would keep later tests' calls from ringing (ICallService.inCall)
		second.findViewById(R.id.key_dial).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aClosedScreensOnlineRecheckPlacesNoCall() throws InterruptedException {
		server.setOnline(PEER, false);
		CallingOutActivity offline = callScreen("886" + PEER);
		assertTrue(TestEnv.waitFor(() -> offline.offlineReplies == 1));
		offline.findViewById(R.id.key_dial).performClick();
		// The session just hung up is recorded; an unchanged sessionId later proves the recheck
		// placed no call.
		long hungUp = CallingOutActivity.sessionId;
		server.setOnline(PEER, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(1000); // a re-check's reply from the stand-in takes milliseconds
		// Idling delivers the recheck's reply to the closed screen.
		ShadowLooper.idleMainLooper();
		assertEquals(hungUp, CallingOutActivity.sessionId);
	}

	@Test
	public void unansweredCallsTimeOutAfterSixtySecondsAndCallBacksAfterThirty() {
		CallingOutActivity callBack = callScreen("6686" + PEER);
		// A call-back gives up after 30 s unanswered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(callBack.isFinishing());

		CallingOutActivity direct = callScreen(PEER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// A direct call is still waiting at 30 s, and ends at 60 s with its session terminated.
		assertFalse(direct.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(direct.isFinishing());
		assertEquals(NgnAVSession.InviteState.TERMINATED, NgnAVSession.getSession(CallingOutActivity.sessionId).getState());
	}
}
