/*
 * Drives the app's background SIP service through Robolectric, with FarEnd playing the remote
 * party and BackendServer the account server. Most tests first call startService, which sets the
 * account on ICallApplication, creates ICallService and the NativeService it starts, then drains
 * the main looper so registration completes. Each test then triggers calls, rings, hang-ups,
 * network changes or contact changes and checks the results: broadcasts recorded by the shadow
 * application, session states, call history, toasts, started activities and static flags. setUp
 * and tearDown reset FarEnd and close TestEnv so no session, service or flag carries into the next
 * test.
 */
package com.lorvario.icall.sip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.call.CallInActivity;
import com.lorvario.icall.login.LoginActivity;
import com.valriren.smartphone.AudioVideoActivity;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventTypes;
import org.fenvavia.ngn.model.NgnHistoryEvent;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background SIP service (register, re-register, heartbeat, ring, calls) over the NGN stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {
	/**
	 * The registered SIP user is this number with "86" in front, as the assertions on
	 * FarEnd.registeredUser check.
	 */
	private static final String PHONE = "13800000001";
	private static final String PASSWORD = "secret1";

	private Application app;

	@Before
	public void setUp() {
		FarEnd.reset();
		app = RuntimeEnvironment.getApplication();
		// This static flag outlives a single test, so it is cleared here; otherwise a call left
		// open by an earlier test would make the inCall assertions meaningless.
		ICallService.inCall = false;
	}

	@After
	public void tearDown() {
		TestEnv.close();
		FarEnd.reset();
	}

	/** Starts ICallService as login does (the account in ICallApplication), and the NativeService it starts. */
	private void startService() {
		ICallApplication.phoneNumber = PHONE;
		ICallApplication.password = PASSWORD;
		// The controller is handed to TestEnv so that TestEnv.close later destroys the service;
		// the contact-change test relies on this.
		TestEnv.started(Robolectric.buildService(ICallService.class).create());
		// Creating ICallService starts NativeService. Taking that intent off the shadow queue both
		// checks this and provides the intent for building NativeService.
		Intent nativeIntent = shadowOf(app).getNextStartedService();
		assertEquals(NativeService.class.getName(), nativeIntent.getComponent().getClassName());
		// Flags 0 and start id 1 reproduce a normal first start command.
		TestEnv.started(Robolectric.buildService(NativeService.class, nativeIntent).create().startCommand(0, 1));
		idle();
	}

	private static void idle() {
		// This runs only the tasks already due on the main looper at the current shadow time.
		// Delayed tasks need the clock advanced, as in the network test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * This reads every broadcast the shadow application has recorded, in the order sent, and
	 * unwraps the registration event embedded in each registration broadcast.
	 */
	private List<NgnRegistrationEventTypes> registrationEvents() {
		List<NgnRegistrationEventTypes> types = new ArrayList<NgnRegistrationEventTypes>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(intent.getAction())) {
				types.add(((NgnRegistrationEventArgs) intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED)).getEventType());
			}
		}
		return types;
	}

	private List<Integer> callStates() {
		List<Integer> states = new ArrayList<Integer>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("EVNET_SEND_CALL_BROADCAST".equals(intent.getAction())) {
				// A broadcast without the state extra shows up as 0.
				states.add(intent.getIntExtra(PhoneCallService.CALL_STATE, 0));
			}
		}
		return states;
	}

	@Test
	public void loginStartsTheServiceWhichRegistersTheAccount() {
		BackendServer server = TestEnv.start();
		server.addUser(PHONE, PASSWORD);
		server.setProfile(PHONE, "Li", "1", "30", "Wuxi", "hello");
		// The login screen is opened without an intent, so it starts empty and the account is
		// typed in as a user would enter it.
		LoginActivity login = TestEnv.open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_username)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.login).performClick();
		// Login checks the account with BackendServer before it starts the service, so the test
		// waits for that instead of asserting at once.
		assertTrue(TestEnv.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ICallService.class.getName(), started.getComponent().getClassName());

		ServiceController<ICallService> service = TestEnv.started(Robolectric.buildService(ICallService.class, started).create());
		idle();

		assertEquals("86" + PHONE, FarEnd.registeredUser());
		assertTrue(registrationEvents().contains(NgnRegistrationEventTypes.REGISTRATION_OK));
		assertTrue(service.get().isEngineRegistered());
		// The service started from the login intent starts NativeService itself, which is the next
		// entry in the started-service queue.
		assertEquals(NativeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void voiceCallAnsweredAndHungUpByFarEndIsInHistory() {
		startService();
		String callee = "8613900000001";
		int before = MyEngine.getInstance().getCallHistoryService().getAllCallHistory().size();

		// makeVoiceCall returns the session id, which the later assertions use to look the session
		// up again.
		long sessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall(callee);
		idle();
		assertTrue(FarEnd.answer());
		idle();
		assertEquals(NgnAVSession.InviteState.INCALL, NgnAVSession.getSession(sessionId).getState());
		// the INVITE goes to the number at the softswitch's host
		assertEquals("sip:" + callee + "@" + app.getString(R.string.ucksype_vos_ip),
				NgnAVSession.getSession(sessionId).getRemotePartyUri());
		assertTrue(ICallService.inCall);
		// The digit code 10 should reach the far end as "*".
		assertTrue(MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 10));
		assertEquals("*", FarEnd.dtmf());
		assertTrue(FarEnd.hangUp());
		idle();

		assertEquals(NgnAVSession.InviteState.TERMINATED, NgnAVSession.getSession(sessionId).getState());
		assertFalse(ICallService.inCall);
		// The session id is still kept after the call ends.
		assertEquals(sessionId, MyEngine.getInstance().getPhoneCallService().getmSessionid());
		List<Integer> states = callStates();
		// Comparing the first index of each state checks that the broadcasts came in the order
		// ringing, connected, terminated.
		assertTrue(states.indexOf(PhoneCallService.RINGING) < states.indexOf(PhoneCallService.CONNECTED));
		assertTrue(states.indexOf(PhoneCallService.CONNECTED) < states.indexOf(PhoneCallService.TERMINATED));
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		// Exactly one history entry is added, and it sits at the end of the list.
		assertEquals(before + 1, history.size());
		NgnHistoryEvent event = history.get(history.size() - 1);
		assertEquals(callee, event.getDisplayName());
		assertEquals(NgnHistoryEvent.StatusType.Outgoing, event.getStatus());
	}

	/**
	 * startService is not called here, so nothing is registered.
	 */
	@Test
	public void voiceCallTheStackCannotPlaceGivesMinusOne() {
		// no phone is registered with the softswitch, so the INVITE is not sent
		assertEquals(-1, MyEngine.getInstance().getPhoneCallService().makeVoiceCall("8613900000008"));
	}

	@Test
	public void ringInOpensCallInActivityAndRingsOrVibratesByRingerMode() {
		startService();
		AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		long first = FarEnd.ringIn("8613900000002");
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CallInActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("8613900000002", started.getStringExtra("incomingnumber"));
		// The incoming session becomes the phone call service's current session.
		assertEquals(first, MyEngine.getInstance().getPhoneCallService().getmSessionid());
		assertTrue(Engine.getInstance().getSoundService().isRingTonePlaying());

		FarEnd.hangUp();
		idle();
		assertFalse(Engine.getInstance().getSoundService().isRingTonePlaying());
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		// An incoming call hung up before it was answered is logged as Missed.
		assertEquals(NgnHistoryEvent.StatusType.Missed, history.get(history.size() - 1).getStatus());

		// "222286" numbers are approach calls; in vibrate mode the phone vibrates instead of ringing
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		FarEnd.ringIn("2222868613900000003");
		idle();
		// The approach screen is checked by its class name as a string.
		assertEquals("com.lorvario.icall.approach.ApproachCallInActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Vibrator.class)).isVibrating());
		assertFalse(Engine.getInstance().getSoundService().isRingTonePlaying());
		FarEnd.hangUp();
		idle();
	}

	@Test
	public void acceptedVideoCallOpensAudioVideoActivityWhichFollowsTheCallAndHangsUp() {
		startService();
		long sessionId = FarEnd.ringInVideo("8613900000004");
		idle();
		// The CallInActivity intent from the ring is cleared so that the next started activity is
		// the one produced by acceptVideoCall.
		shadowOf(app).clearNextStartedActivities();

		// A proximity sensor with a maximum range of 5 is added so the call screen has one to
		// listen to. A reading of 0 then counts as near and 5 as far, as the view checks below
		// show.
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5f);
		SensorManager sensors = app.getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(proximity);

		MyEngine.getInstance().getPhoneCallService().acceptVideoCall(app, sessionId);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AudioVideoActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = TestEnv.open(AudioVideoActivity.class, intent);
		idle();

		assertEquals(NgnAVSession.InviteState.INCALL, NgnAVSession.getSession(sessionId).getState());
		assertTrue(ICallService.inCall);
		// the in-call video view replaced the trying view, with the remote video in its frame
		int hangUpId = activity.getResources().getIdentifier("bt_call_up_btn", "id", app.getPackageName());
		int remoteId = activity.getResources().getIdentifier("bottom_left_frame_layout", "id", app.getPackageName());
		assertNotNull(activity.findViewById(hangUpId));
		// The remote frame holds exactly one child, the remote video view.
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(remoteId)).getChildCount());
		assertTrue(NgnAVSession.getSession(sessionId).isSpeakerOn());
		// held to the ear the proximity view covers the call, moved away the call view is back
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
		assertNull(activity.findViewById(hangUpId));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5f }).build());
		assertNotNull(activity.findViewById(hangUpId));

		activity.findViewById(hangUpId).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertFalse(ICallService.inCall);
		// The call was answered before it was hung up, so it is logged as Incoming rather than
		// Missed.
		assertEquals(NgnHistoryEvent.StatusType.Incoming, lastHistoryStatus());
	}

	@Test
	public void videoCallScreenClosesWhenTheFarEndHangsUp() {
		startService();
		long sessionId = FarEnd.ringInVideo("8613900000005");
		idle();
		MyEngine.getInstance().getPhoneCallService().acceptVideoCall(app, sessionId);
		Activity activity = TestEnv.open(AudioVideoActivity.class, shadowOf(app).getNextStartedActivity());
		idle();
		// left and come back to during the call, the screen holds its wake lock again
		TestEnv.controller(activity).pause().stop().restart().start().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		FarEnd.hangUp();
		idle();
		assertTrue(activity.isFinishing());
		// After the far end hangs up, the session can no longer be found.
		assertNull(NgnAVSession.getSession(sessionId));
	}

	/**
	 * The last history entry is the newest one. An empty history makes get throw.
	 */
	private static NgnHistoryEvent.StatusType lastHistoryStatus() {
		List<NgnHistoryEvent> history = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
		return history.get(history.size() - 1).getStatus();
	}

	@Test
	public void reRegistersWithThePasswordAfterUnregistration() {
		// FarEnd accepts this user and password, so the service can register again after the
		// unregister below.
		FarEnd.account("86" + PHONE, PASSWORD);
		startService();
		assertEquals("86" + PHONE, FarEnd.registeredUser());

		MyEngine.getInstance().getRegisterService().unRegister();
		idle();

		assertTrue(registrationEvents().contains(NgnRegistrationEventTypes.UNREGISTRATION_OK));
		// After UNREGISTRATION_OK the service registers again at once, so the same user ends up
		// registered and the SIP service reports registered.
		assertEquals("86" + PHONE, FarEnd.registeredUser());
		assertTrue(Engine.getInstance().getSipService().isRegistered());
	}

	@Test
	public void networkChangeAndHeartbeatRegisterAgain() throws Exception {
		startService();
		// An ethernet CONNECTED change makes the service drop its registration at once (checked
		// next) and register again after a delay.
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		change.putExtra("networkInfo", ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		idle();
		assertFalse(Engine.getInstance().getSipService().isRegistered());
		// Advancing the shadow clock by one second runs the delayed re-registration.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(Engine.getInstance().getSipService().isRegistered());

		// the registration is lost without an event: the heartbeat (first after 4 s) registers again
		Engine.getInstance().getSipService().getSipStack().stop();
		// The loop waits on wall-clock time with real sleeps and drains the main looper on each
		// pass, so posted work runs. Eight seconds gives the first heartbeat at four seconds time
		// to land.
		long end = System.currentTimeMillis() + 8000;
		while (!Engine.getInstance().getSipService().isRegistered() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(Engine.getInstance().getSipService().isRegistered());
	}

	@Test
	public void callEndReasonsAreReported() {
		startService();
		MyEngine.getInstance().getPhoneCallService().makeVoiceCall("8613900000006");
		idle();
		// A busy reply shows the busy toast and logs the call as Failed.
		assertTrue(FarEnd.busy());
		idle();
		assertEquals("被叫忙！", ShadowToast.getTextOfLatestToast());
		assertEquals(NgnHistoryEvent.StatusType.Failed, lastHistoryStatus());

		MyEngine.getInstance().getPhoneCallService().makeVoiceCall("8613900000007");
		idle();
		// A "Temporarily Unavailable" end reason is reported to the call screen as the callee
		// being not online.
		FarEnd.end("Temporarily Unavailable");
		idle();
		assertTrue(notOnlineReported());
	}

	/** Whether the service has told the call screen that the callee is not online. */
	private boolean notOnlineReported() {
		boolean notOnline = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// The result is OR-ed over every broadcast recorded in the test, so one matching
			// broadcast is enough and a later one cannot clear it.
			notOnline |= "com.lorvario.outcallactivity.terminated".equals(intent.getAction())
					&& intent.getBooleanExtra("isNotOnline", false);
		}
		return notOnline;
	}

	@Test
	public void callEndReasonsAreStillReportedAfterAnIncomingCall() {
		startService();
		// an incoming call unlocks the keyguard; its lock stays with the service for later calls
		FarEnd.ringIn("8613900000008");
		idle();
		FarEnd.hangUp();
		idle();

		MyEngine.getInstance().getPhoneCallService().makeVoiceCall("8613900000009");
		idle();
		// A "Not Found" end reason also counts as the callee not being online.
		assertTrue(FarEnd.end("Not Found"));
		idle();
		assertTrue(notOnlineReported());

		MyEngine.getInstance().getPhoneCallService().makeVoiceCall("8613900000010");
		idle();
		assertTrue(FarEnd.end("Decline"));
		idle();
		// A "Decline" end reason shows the hang-up toast instead.
		assertEquals("对方已挂断！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactChangeSetsTheContactsChangedFlag() {
		startService();
		// The flag is cleared first so that only the content observer can set it.
		ICallApplication.contactsChanged = false;
		app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		idle();
		assertTrue(ICallApplication.contactsChanged);

		// once the service is destroyed, contact changes no longer reach it
		TestEnv.close();
		// The flag is cleared again after the service is destroyed, so staying false proves the
		// observer is gone.
		ICallApplication.contactsChanged = false;
		app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		idle();
		assertFalse(ICallApplication.contactsChanged);
	}
}
