/*
 * Exercises the multi-party conference. It uses a real SIP service pair started in setUp and a
 * backend holding three users, of whom only ALICE is online. Three phone contacts are added, and
 * Carl is not a backend user. Tests go from the conference tab to the chooser, the calling screen
 * and the add screen. They read outcomes from the backend's meeting states, the stored meeting id
 * preference and toasts. The helpers chain: openMutilTab feeds openChooser, chooseThree and then
 * runMeeting, so a test reaches a running meeting in one line. FarEnd and ICallService.inCall are
 * static and are reset after every test.
 */
package com.lorvario.icall.mutilcall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.PrefsHelper;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multi-party conference: choose members, create, run, control members, add, end, resume. */
@RunWith(RobolectricTestRunner.class)
public class MutilCallTest {
	/**
	 * The host's number. The stored meeting id key and the recording owner ("86" + ME) are built
	 * from it.
	 */
	private static final String ME = "13900000301";
	private static final String ALICE = "13900000302";
	private static final String BOB = "13900000303";
	/**
	 * A number outside the phone book, entered only on the keypad.
	 */
	private static final String TYPED = "13600000305";
	private BackendServer server;
	private PrefsHelper prefs;

	@Before
	public void setUp() {
		// start followed by reset gives each test an empty backend, which is then seeded with
		// users, profiles and online state.
		server = TestEnv.start();
		server.reset();
		for (String[] u : new String[][] { { ME, "Host" }, { ALICE, "Alice" }, { BOB, "Bob" } }) {
			server.addUser(u[0], "pw");
			server.setProfile(u[0], u[1], "1", "30", "Wuxi", "");
		}
		server.setOnline(ALICE, true);
		// Writes the login state that the services read. The stored meeting id is empty, so no
		// test starts with a meeting to resume.
		prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		for (String[] v : new String[][] { { "USERNAME2", ME }, { "PASSWORD2", "pw" },
				{ "icall_mutilcallID_" + ME, "" } })
			prefs.putStringAndCommit(v[0], v[1], true);
		// The static login fields are set as well, since the services and screens may read either
		// source.
		ICallApplication.phoneNumber = ME;
		ICallApplication.password = "pw";
		addContact("Alice", ALICE);
		addContact("Bob", BOB);
		// Carl exists only in the phone book, so lists show him under the phone header rather than
		// among backend users.
		addContact("Carl", "13700000304");
		// the SIP service the login starts: it registers the account and reports the calls
		TestEnv.started(Robolectric.buildService(ICallService.class).create());
		// Creating ICallService starts NativeService. Its intent is taken from the application's
		// started services and driven through create and startCommand, so the SIP stack is
		// registered before any test dials.
		Intent nativeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		TestEnv.started(Robolectric.buildService(NativeService.class, nativeIntent).create().startCommand(0, 1));
		idle();
	}

	@After
	public void tearDown() {
		TestEnv.close();
		// FarEnd and inCall are static and would otherwise carry a dropped leg or a busy flag into
		// the next test.
		FarEnd.reset();
		ICallService.inCall = false;
	}

	private static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (real time, the poll timer is real) while the main looper's clock runs on. */
	private static boolean poll(BooleanSupplier condition) {
		// Each round advances the looper's clock one second, which fires delayed posts such as the
		// state refreshes, then sleeps 50 ms for real-time threads. 300 rounds come to about 15 s
		// of real time and 300 s of looper time. An interrupt ends the wait with false.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Waits for a start from the given activity and checks its target class. It then creates
		// that class with the same intent so that the extras reach it.
		assertTrue(TestEnv.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return TestEnv.open(type, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static MainActivity openMutilTab() {
		// Tab index 1 is the conference tab, whose begin button the tests use.
		MainActivity main = TestEnv.open(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		idle();
		return main;
	}

	/** The chooser with the phone book loaded: "icall" header, Alice, Bob, "phone" header, Carl. */
	private static ChooseContactActivity openChooser(MainActivity main) {
		main.findViewById(R.id.btn_begin).performClick();
		ChooseContactActivity chooser = next(main, ChooseContactActivity.class);
		ListView list = chooser.findViewById(R.id.lv_contact_contacts);
		// Six rows: the typed-number header followed by the five rows listed above. So row 2 is
		// Alice, row 3 Bob, row 4 the phone header and row 5 Carl.
		assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		return chooser;
	}

	private static void type(Activity screen, String number) {
		// The keypad is opened first. The expression c - '0' maps each digit to its key, so only
		// digit strings work. The dial key then adds the number as a member.
		screen.findViewById(R.id.board_up).performClick();
		int[] keys = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
				R.id.key_7, R.id.key_8, R.id.key_9 };
		for (char c : number.toCharArray())
			screen.findViewById(keys[c - '0']).performClick();
		screen.findViewById(R.id.key_dial).performClick();
	}

	/** Alice and Bob tapped in the list (rows 2 and 3 under the typed-number header), TYPED typed in. */
	private static Intent chooseThree(ChooseContactActivity chooser) {
		ListView list = chooser.findViewById(R.id.lv_contact_contacts);
		// Rows 2 and 3 are Alice and Bob; with TYPED the count is 3.
		shadowOf(list).performItemClick(2);
		shadowOf(list).performItemClick(3);
		type(chooser, TYPED);
		assertEquals("当前选择  3 / 30人", text(chooser, R.id.people_number));
		chooser.findViewById(R.id.btn_more_call_2).performClick();
		// Returns the calling intent without opening it, so the caller decides how the screen is
		// created.
		Intent calling = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MutilCallingActivity.class.getName(), calling.getComponent().getClassName());
		return calling;
	}

	private static String state(GridView grid, int position) {
		// Builds a fresh row from the adapter instead of reading the grid's children, so the text
		// reflects the adapter data even before the grid lays out again.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_state)).getText()
				.toString();
	}

	private String meetingId() {
		// An empty value means no meeting is stored.
		return prefs.getStringOrDefault("icall_mutilcallID_" + ME, "");
	}

	/** The meeting is created on the stand-in and the softswitch's call to the host connects. */
	private MutilCallingActivity runMeeting(Intent calling) {
		// The first wait holds until the id is stored, the backend knows the meeting and some
		// member has state 1. The later waits hold until the screen shows the in-meeting text and
		// the host's profile name.
		MutilCallingActivity screen = TestEnv.open(MutilCallingActivity.class, calling);
		assertTrue(TestEnv.waitFor(() -> !meetingId().isEmpty() && server.meetingStates(meetingId()) != null
				&& server.meetingStates(meetingId()).containsValue(1)));
		assertTrue(TestEnv.waitFor(() -> "会议中...".equals(text(screen, R.id.tv_mutil_state))));
		assertTrue(TestEnv.waitFor(() -> text(screen, R.id.tv_host).equals("Host")));
		return screen;
	}

	@Test
	public void chooserTakesTappedAndTypedMembersUpToThirty() {
		ChooseContactActivity chooser = openChooser(openMutilTab());
		ListView list = chooser.findViewById(R.id.lv_contact_contacts);
		// a second tap on a contact takes it out again
		shadowOf(list).performItemClick(2);
		// A second tap on the same row unchecks it, leaving 0.
		shadowOf(list).performItemClick(2);
		assertEquals("当前选择  0 / 30人", text(chooser, R.id.people_number));
		// a typed number is a member once; tapping its row takes it out
		type(chooser, TYPED);
		type(chooser, TYPED);
		// The same typed number is refused on its second entry with a toast, and the count stays
		// 1.
		assertEquals("成员已添加", ShadowToast.getTextOfLatestToast());
		assertEquals("当前选择  1 / 30人", text(chooser, R.id.people_number));
		// Typed numbers are listed in kefuView; row 0 there is TYPED.
		shadowOf((ListView) chooser.kefuView.findViewById(R.id.lv_call_number)).performItemClick(0);
		assertEquals("当前选择  0 / 30人", text(chooser, R.id.people_number));

		// select-all takes everyone who fits: 3 phone contacts plus 28 typed numbers make 31
		for (int i = 0; i < 28; i++)
			type(chooser, "1500000" + (1000 + i));
		// Select-all meets 31 candidates, takes 30 and shows the cap toast.
		chooser.findViewById(R.id.all_pick).performClick();
		assertEquals("当前选择  30 / 30人", text(chooser, R.id.people_number));
		assertEquals("人数已达上限", ShadowToast.getTextOfLatestToast());
		// At the cap, a typed number is refused with a different toast and the count stays at 30.
		type(chooser, "15999999999");
		assertEquals("人数超过上限", ShadowToast.getTextOfLatestToast());
		assertEquals("当前选择  30 / 30人", text(chooser, R.id.people_number));
	}

	@Test
	public void meetingRunsWithMemberControlsAddsAMemberAndEnds() {
		ChooseContactActivity chooser = openChooser(openMutilTab());
		MutilCallingActivity screen = runMeeting(chooseThree(chooser));
		String id = meetingId();
		// The backend keys the meeting states by member number, in the order the members were
		// chosen.
		assertEquals("[" + ALICE + ", " + BOB + ", " + TYPED + "]",
				server.meetingStates(id).keySet().toString());
		// Grid position 0 is Alice, 1 is Bob and 2 is TYPED, matching the state keys.
		GridView grid = screen.findViewById(R.id.grid_mutil);

		// ban Alice, mute the typed member, kick Bob
		int[][] actions = { { 0, R.id.ll_member_silence }, { 2, R.id.ll_member_mute }, { 1, R.id.ll_member_kickout } };
		String[] toasts = { "TA将无法发言，再点击可解除", "TA将无法听到您说话，再点击可解除", "TA已被请出" };
		for (int i = 0; i < actions.length; i++) {
			// Tapping a member opens the control panel, which must be visible before its button is
			// pressed.
			grid.getAdapter().getView(actions[i][0], null, grid).performClick();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_member_control).getVisibility());
			screen.findViewById(actions[i][1]).performClick();
			String toast = toasts[i];
			assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast(toast)));
		}
		// The states come from periodic refreshes, so poll advances the looper's clock until all
		// three agree.
		assertTrue(poll(() -> state(grid, 0).equals("已禁言") && state(grid, 1).equals("已断线")
				&& state(grid, 2).equals("已静音")));

		// Bob is back online: recall him
		server.setOnline(BOB, true);
		// Bob is offline after the kick, so his panel offers recall. Once he is online the backend
		// reconnects him.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_member_recall).getVisibility());
		screen.findViewById(R.id.ll_member_recall).performClick();
		assertTrue(poll(() -> state(grid, 1).equals("在线")));

		// the host's leg drops: the recall panel has the bridge call the host again
		FarEnd.hangUp();
		idle();
		// After the host's leg drops, the offline state shows as soon as the looper has run.
		assertEquals("已离线...", text(screen, R.id.tv_mutil_state));
		screen.findViewById(R.id.ll_host_recall).performClick();
		assertTrue(TestEnv.waitFor(() -> "会议中...".equals(text(screen, R.id.tv_mutil_state))));

		// recording on and off, ban all, mute all
		screen.findViewById(R.id.btn_record).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("开始录音")));
		screen.findViewById(R.id.btn_record).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("停止录音")));
		// One start and one stop leave exactly one recording on the backend under the host's
		// 86-prefixed number.
		assertEquals(1, server.recordFiles("86" + ME).size());
		screen.findViewById(R.id.btn_chat).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("所有成员无法发言，再点击可解除")));
		screen.findViewById(R.id.btn_mute).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("所有成员将无法听到您说话，再点击可解除")));

		// speaker off, microphone muted
		screen.findViewById(R.id.img_speaker).performClick();
		assertEquals("关闭免提", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.img_mute).performClick();
		// The microphone mute is applied through the call service to the screen's SIP session.
		assertTrue(MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(screen.sessionId));

		// add Carl mid-call: the members are marked in the list
		screen.findViewById(R.id.btn_add).performClick();
		// The add screen is started for a result. Its intent carries the current members, so they
		// are marked as added.
		ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
		MutilCallAddActivity adder = TestEnv.open(MutilCallAddActivity.class, add.intent);
		ListView list = adder.findViewById(R.id.lv_contact_contacts);
		assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		// Row 2 is Alice, a member, and shows the added mark. Row 5 is Carl and does not.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.tv_added).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.tv_added).getVisibility());
		shadowOf(list).performItemClick(5);
		adder.findViewById(R.id.btn_more_call_2).performClick();
		// Result code 20 with addlist holding the picks. receiveResult hands this to the calling
		// screen, which then invites Carl.
		assertEquals(20, shadowOf(adder).getResultCode());
		ArrayList<ContactBean> added = shadowOf(adder).getResultIntent().getParcelableArrayListExtra("addlist");
		assertEquals("Carl", added.get(0).getName());
		shadowOf(screen).receiveResult(add.intent, 20, shadowOf(adder).getResultIntent());
		// Three members plus Carl make four.
		assertEquals("当前通话成员 4 / 30 人", text(screen, R.id.tv_number));
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("邀请成功")));
		assertTrue(server.meetingStates(id).containsKey("13700000304"));

		// end: the meeting stops, the call is hung up, the stored id is cleared
		screen.findViewById(R.id.btn_handup).performClick();
		assertTrue(TestEnv.waitFor(screen::isFinishing));
		// Hanging up removes the meeting on the backend (its states become null), clears the
		// stored id and terminates the SIP session.
		assertNull(server.meetingStates(id));
		assertEquals("", meetingId());
		assertEquals(NgnAVSession.InviteState.TERMINATED, NgnAVSession.getSession(screen.sessionId).getState());
	}

	@Test
	public void leavingWithAMeetingStoredAndComingBackResumesIt() {
		MainActivity main = openMutilTab();
		ChooseContactActivity chooser = openChooser(main);
		Intent calling = chooseThree(chooser);
		MutilCallingActivity first = TestEnv.open(MutilCallingActivity.class, calling);
		assertTrue(TestEnv.waitFor(() -> !meetingId().isEmpty()));
		String id = meetingId();
		// The screen is destroyed without hanging up, so the id stays stored and the tab must
		// resume the meeting.
		TestEnv.controller(first).pause().stop().destroy();

		// back on the tab: the stored meeting opens again with its members
		main.findViewById(R.id.btn_begin).performClick();
		MutilCallingActivity again = next(main, MutilCallingActivity.class);
		// A resume is marked by reStart "1" and carries the stored members in their chosen order.
		assertEquals("1", again.getIntent().getStringExtra("reStart"));
		ArrayList<ContactBean> members = again.getIntent().getParcelableArrayListExtra("contactbean");
		assertEquals(3, members.size());
		assertEquals(ALICE, members.get(0).getPhoneNumber());
		GridView grid = again.findViewById(R.id.grid_mutil);
		// Alice is online and connects, while Bob is offline and stays unconnected.
		assertTrue(poll(() -> state(grid, 0).equals("在线") && state(grid, 1).equals("未接通")));
		assertEquals(id, meetingId());

		// a meeting the server no longer has ("-1") is forgotten and the chooser opens
		prefs.putStringAndCommit("icall_mutilcallID_" + ME, "999", true);
		// The backend has no meeting 999, so begin clears the key and opens the chooser instead.
		main.findViewById(R.id.btn_begin).performClick();
		next(main, ChooseContactActivity.class);
		assertEquals("", meetingId());
	}

	@Test
	public void oldTabScreenResumesTheStoredMeetingOrForgetsAMissingOne() {
		MainActivity main = openMutilTab();
		// Waiting for the contact.out cache means the first phone book read is done. Deleting the
		// file then makes the older MutilCallActivity tab open with no cache.
		assertTrue(TestEnv.waitFor(() -> ContactCache.loadContacts(main, "contact.out") != null));
		MutilCallingActivity first = TestEnv.open(MutilCallingActivity.class, chooseThree(openChooser(main)));
		assertTrue(TestEnv.waitFor(() -> !meetingId().isEmpty()));
		TestEnv.controller(first).pause().stop().destroy();
		// the tab opens before the phone book is read again
		main.deleteFile("contact.out");
		MutilCallActivity tab = TestEnv.open(MutilCallActivity.class, null);
		tab.findViewById(R.id.btn_begin).performClick();
		// Even without the cache, the resumed meeting carries all three members.
		assertEquals(3, next(tab, MutilCallingActivity.class).getIntent().getParcelableArrayListExtra("contactbean").size());

		prefs.putStringAndCommit("icall_mutilcallID_" + ME, "999", true);
		tab.findViewById(R.id.btn_begin).performClick();
		next(tab, ChooseContactActivity.class);
		assertEquals("", meetingId());
	}

	/** The contacts tab has run once, so its merged list is cached ("contact2.out"); then the conference tab. */
	private static MainActivity openTabsWithCachedList() {
		MainActivity main = TestEnv.open(MainActivity.class, null);
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		tabs.getChildAt(2).performClick();
		// Waits until the tab at index 2 has written contact2.out, then switches to the conference
		// tab.
		assertTrue(TestEnv.waitFor(() -> ContactCache.loadContacts(main, "contact2.out") != null));
		tabs.getChildAt(1).performClick();
		idle();
		return main;
	}

	private static MutilCallAddActivity openAdder(MutilCallingActivity screen) {
		screen.findViewById(R.id.btn_add).performClick();
		return TestEnv.open(MutilCallAddActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
	}

	private static int rows(Activity screen) {
		ListView list = screen.findViewById(R.id.lv_contact_contacts);
		// A null adapter counts as zero rows, so waits may begin before the list is bound.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void search(Activity screen, String text) {
		screen.findViewById(R.id.search_contact).performClick();
		((EditText) screen.findViewById(R.id.ed_contact_search_2)).setText(text);
	}

	/** Erases the search text, closes the search bar and taps select-all. */
	private static void eraseAndSelectAll(Activity screen) {
		((EditText) screen.findViewById(R.id.ed_contact_search_2)).setText("");
		screen.findViewById(R.id.contact_search_del_2).performClick();
		screen.findViewById(R.id.all_pick).performClick();
	}

	/** The start reply has queued its duration start, due 5 s later. */
	private static boolean startQueued() {
		// Walks the main queue's linked messages by reflection, through the platform field names
		// mMessages and next, looking for a DelayedRefreshTask callback.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = ReflectionHelpers.getField(m, "next"))
			if (m.getCallback() instanceof DelayedRefreshTask)
				return true;
		return false;
	}

	@Test
	public void hangingUpBeforeTheDelayedStartDoesNotStartTheTimer() {
		MutilCallingActivity screen = runMeeting(chooseThree(openChooser(openMutilTab())));
		assertTrue(TestEnv.waitFor(MutilCallTest::startQueued));
		screen.findViewById(R.id.btn_handup).performClick();
		assertTrue(TestEnv.waitFor(screen::isFinishing));
		// Advances the clock by the task's 5 s delay, after which no DelayedRefreshTask may remain
		// queued.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(startQueued());
	}

	@Test
	public void chooserSelectAllAfterAnErasedSearchTakesEveryone() {
		ChooseContactActivity chooser = openChooser(openMutilTab());
		shadowOf((ListView) chooser.findViewById(R.id.lv_contact_contacts)).performItemClick(2);
		// Alice was already tapped. The search for Bo and its erasure must not stop select-all
		// from adding Bob and Carl, for 3 in all.
		search(chooser, "Bo");
		eraseAndSelectAll(chooser);
		assertEquals("当前选择  3 / 30人", text(chooser, R.id.people_number));
	}

	@Test
	public void addScreenTakesNoMemberAgainByTapOrSelectAll() {
		MutilCallAddActivity adder = openAdder(runMeeting(chooseThree(openChooser(openMutilTab()))));
		// Six rows: the typed header plus the five contact rows, as in the chooser.
		assertTrue(TestEnv.waitFor(() -> rows(adder) == 6));
		// Alice, a member, tapped as the first pick among the search results
		search(adder, "Ali");
		shadowOf((ListView) adder.findViewById(R.id.lv_contact_searched)).performItemClick(0);
		// Alice is already a member, so her tap is ignored and the count stays at the three
		// members.
		assertEquals("当前选择  3 / 30人", text(adder, R.id.people_number));
		// the search erased, select-all takes Carl, the one contact not in the call
		eraseAndSelectAll(adder);
		assertEquals("当前选择  1 / 30人", text(adder, R.id.people_number));
	}

	@Test
	public void selectAllTakesTheCachedList() {
		ICallApplication.refreshContacts = false; // a later visit: the cached list is not reloaded
		ChooseContactActivity chooser = openChooser(openTabsWithCachedList());
		chooser.findViewById(R.id.all_pick).performClick();
		// Select-all on the cached list takes the three phone contacts.
		assertEquals("当前选择  3 / 30人", text(chooser, R.id.people_number));
		shadowOf((ListView) chooser.findViewById(R.id.lv_contact_contacts)).performItemClick(5); // Carl out
		chooser.findViewById(R.id.btn_more_call_2).performClick();
		// The meeting then holds Alice and Bob, so on the add screen select-all finds only Carl,
		// giving 1.
		MutilCallAddActivity adder = openAdder(next(chooser, MutilCallingActivity.class));
		adder.findViewById(R.id.all_pick).performClick();
		assertEquals("当前选择  1 / 30人", text(adder, R.id.people_number));
	}

	/** A reload of the cached list that finds no users lists "phone", Alice, Bob, Carl once; select-all takes each once. */
	@Test
	public void aReloadWithNoUsersListsEachContactOnce() {
		MainActivity main = openTabsWithCachedList();
		// The backend keeps only the host. The reload then finds no other users, and everyone
		// lands under the phone header.
		server.reset();
		server.addUser(ME, "pw");
		ICallApplication.refreshContacts = true;
		main.findViewById(R.id.btn_begin).performClick();
		// The wait needs 5 rows (typed header, phone header, three contacts). It also needs
		// allContacts to hold the displayed row objects, showing that select-all's list was
		// refilled from the reload.
		ChooseContactActivity chooser = next(main, ChooseContactActivity.class);
		// the reload's list is shown and select-all's list refilled from it
		assertTrue(TestEnv.waitFor(() -> rows(chooser) == 5 && chooser.allContacts.contains(chooser.contactsList.get(3))));
		chooser.findViewById(R.id.all_pick).performClick();
		assertEquals("当前选择  3 / 30人", text(chooser, R.id.people_number));
		// Without the icall header, row 4 is Carl.
		shadowOf((ListView) chooser.findViewById(R.id.lv_contact_contacts)).performItemClick(4); // Carl out
		chooser.findViewById(R.id.btn_more_call_2).performClick();
		ICallApplication.refreshContacts = true;
		MutilCallAddActivity adder = openAdder(next(chooser, MutilCallingActivity.class));
		// Two members are already in the call, so select-all adds Carl alone.
		assertTrue(TestEnv.waitFor(() -> rows(adder) == 5 && adder.allContacts.contains(adder.displayContacts.get(3))));
		adder.findViewById(R.id.all_pick).performClick();
		assertEquals("当前选择  1 / 30人", text(adder, R.id.people_number));
	}

	@Test
	public void aRecalledHostLegKeepsOneDurationCount() {
		MutilCallingActivity screen = runMeeting(chooseThree(openChooser(openMutilTab())));
		FarEnd.hangUp();
		idle();
		screen.findViewById(R.id.ll_host_recall).performClick();
		assertTrue(TestEnv.waitFor(() -> "会议中...".equals(text(screen, R.id.tv_mutil_state))));
		// Counts the live DurationThread instances whose outer instance (this$0) is this screen.
		// Recalling the host leg must not start a second one.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MutilCallingActivity.DurationThread
				&& ReflectionHelpers.getField(t, "this$0") == screen).count());
	}

	@Test
	public void aStaleMeetingClosesTheLoadingDialog() {
		// Stores an id the backend does not have. Begin then checks it, starts another screen, and
		// by then the loading dialog must be closed.
		prefs.putStringAndCommit("icall_mutilcallID_" + ME, "999", true);
		MainActivity main = openMutilTab();
		main.findViewById(R.id.btn_begin).performClick();
		assertTrue(TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** No cached list: a search and a typed number while the contacts load; the list is built on the main thread. */
	@Test
	public void searchAndTypedNumberBeforeTheContactsLoad() {
		// The add screen gets an empty selected list, so no contact counts as a member.
		Intent add = new Intent().putParcelableArrayListExtra("selectedList", new ArrayList<ContactBean>());
		Object[][] screens = { { ChooseContactActivity.class, null }, { MutilCallAddActivity.class, add } };
		for (Object[] s : screens) {
			Activity screen;
			// Records whether any row was added off the main thread. It replaces the screen's list
			// right after the screen is created.
			TestEnv.MainThreadList list = new TestEnv.MainThreadList();
			synchronized (server) { // the stand-in answers no request meanwhile: the contacts are still loading
				// Holding the server's monitor blocks its replies, so the contacts cannot finish
				// loading inside this block.
				@SuppressWarnings("unchecked")
				Activity opened = TestEnv.open((Class<Activity>) s[0], (Intent) s[1]);
				screen = opened;
				if (screen instanceof ChooseContactActivity)
					((ChooseContactActivity) screen).contactsList = list;
				else
					((MutilCallAddActivity) screen).displayContacts = list;
				// Before the load, only the typed-number header row is shown.
				assertEquals(1, rows(screen)); // the typed-number header only
				search(screen, "Bo");
				((EditText) screen.findViewById(R.id.ed_contact_search_2)).setText("");
				screen.findViewById(R.id.contact_search_del_2).performClick();
				type(screen, TYPED);
				// The typed number is accepted while loading and counts as the only member.
				assertEquals("当前选择  1 / 30人", text(screen, R.id.people_number));
			}
			// Once the monitor is released the load finishes with six rows, and no row may have
			// been added off the main thread.
			assertTrue(TestEnv.waitFor(() -> rows(screen) == 6));
			assertFalse(list.addedOffMain);
		}
	}

	@Test
	public void aMeetingWideToggleTheServerRefusesChangesNothing() {
		MutilCallingActivity screen = runMeeting(chooseThree(openChooser(openMutilTab())));
		screen.meetingAction = 1; // the record button's request
		// Feeds the calling screen's handler an error reply for the record request. The error text
		// is shown instead of the start toast, and recordEnabled keeps its value.
		screen.callHandler.obtainMessage(ICallApplication.MSG_MEETING_GLOBL,
				"{\"errcode\":\"10\",\"errmsg\":\"录音失败\"}").sendToTarget();
		idle();
		assertTrue(ShadowToast.showedToast("录音失败"));
		assertFalse(ShadowToast.showedToast("开始录音"));
		assertTrue(screen.recordEnabled);
	}

	/** Thirty typed numbers: a first pick from the list or the search results is refused. */
	@Test
	public void chooserTakesNoFirstPickOverThirty() {
		ChooseContactActivity chooser = openChooser(openMutilTab());
		// Thirty typed numbers fill the cap. Tapping Alice (row 2) and the first search hit for Bo
		// are both refused with the cap toast.
		for (int i = 0; i < 30; i++)
			type(chooser, "1500000" + (1000 + i));
		shadowOf((ListView) chooser.findViewById(R.id.lv_contact_contacts)).performItemClick(2);
		assertEquals("当前选择  30 / 30人", text(chooser, R.id.people_number));
		search(chooser, "Bo");
		shadowOf((ListView) chooser.findViewById(R.id.lv_contact_searched)).performItemClick(0);
		assertEquals("当前选择  30 / 30人", text(chooser, R.id.people_number));
		assertEquals("人数已达上限", ShadowToast.getTextOfLatestToast());
	}

	/** Three members and 27 typed numbers: Carl is taken neither as a first pick (search, list) nor by select-all. */
	@Test
	public void addScreenCountsMembersAndTypedNumbersUpToThirty() {
		MutilCallAddActivity adder = openAdder(runMeeting(chooseThree(openChooser(openMutilTab()))));
		assertTrue(TestEnv.waitFor(() -> rows(adder) == 6));
		// Three members plus 27 typed numbers reach 30, so Carl stays unchecked by search tap,
		// list tap and select-all alike.
		for (int i = 0; i < 27; i++)
			type(adder, "1500000" + (1000 + i));
		assertEquals("当前选择  30 / 30人", text(adder, R.id.people_number));
		search(adder, "Car");
		shadowOf((ListView) adder.findViewById(R.id.lv_contact_searched)).performItemClick(0);
		assertTrue(adder.checkedContacts.isEmpty());
		((EditText) adder.findViewById(R.id.ed_contact_search_2)).setText("");
		adder.findViewById(R.id.contact_search_del_2).performClick();
		shadowOf((ListView) adder.findViewById(R.id.lv_contact_contacts)).performItemClick(5);
		assertTrue(adder.checkedContacts.isEmpty());
		adder.findViewById(R.id.all_pick).performClick();
		assertTrue(adder.checkedContacts.isEmpty());
	}

	/** The tab opened before the phone book was first read; the stored meeting then resumed twice, each time with its three members. */
	@Test
	public void aStoredMeetingResumesWithItsMembersWhenTheTabOpenedBeforeThePhoneBookWasRead() {
		// The cache is written once and then deleted before the tab opens, so the tab starts
		// without a cached phone book. Two resumes check that the members survive a repeated
		// resume.
		MainActivity main = TestEnv.open(MainActivity.class, null);
		assertTrue(TestEnv.waitFor(() -> ContactCache.loadContacts(main, "contact.out") != null));
		main.deleteFile("contact.out");
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		idle();
		MutilCallingActivity first = TestEnv.open(MutilCallingActivity.class, chooseThree(openChooser(main)));
		assertTrue(TestEnv.waitFor(() -> !meetingId().isEmpty()));
		TestEnv.controller(first).pause().stop().destroy();
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.btn_begin).performClick();
			MutilCallingActivity again = next(main, MutilCallingActivity.class);
			assertEquals(3, again.getIntent().getParcelableArrayListExtra("contactbean").size());
			TestEnv.controller(again).pause().stop().destroy();
		}
	}
}
