/*
 * Exercises the dial tab's call history through its views under Robolectric, with TestEnv starting
 * a backend server. setUp seeds two phone-book contacts, three system call-log rows and one SIP
 * history event. Those rows are ZHANG's outgoing and incoming calls and STRANGER's missed call,
 * and the SIP event is for ALICE with a "86" prefix, so the list shows three groups. Most tests
 * first call openDialTab, which sets the activity and list fields that row, name, type and
 * deleteFromMenu read, so those helpers fail if it has not run. Other tests open the details
 * screen with the intent a row starts, or call BackgroundTask and CallLogReader directly.
 */
package com.lorvario.icall.calllog;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.contactcall.DialFragment;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.CallLogDeleteDialog;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.model.NgnHistoryAVCallEvent;
import org.fenvavia.ngn.model.NgnHistoryEvent.StatusType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dial tab's call history: the phone book and both call logs merged by number, details, invite, delete. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
	static final String ME = "13900000050";
	/**
	 * All three numbers share the prefix "1390000005", so typing that prefix keeps every group and
	 * one more digit leaves a single group.
	 */
	static final String ZHANG = "13900000051", ALICE = "13900000052", STRANGER = "13900000053";
	/**
	 * Indexed by digit value: type maps the character '7' to KEYS[7], which is R.id.key_7.
	 */
	static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9 };

	private BackendServer server;
	private Application app;
	/**
	 * Set by openDialTab and read by the helpers below; both stay null in tests that never open
	 * the dial tab.
	 */
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.reset();
		server.addUser(ME, "pw5050");
		app = RuntimeEnvironment.getApplication();
		// ME must be the stored account, because the invite test expects ME's number in the SMS
		// body.
		PrefsHelper.getInstance(app).putStringAndCommit("USERNAME2", ME, true);
		PrefsHelper.getInstance(app).putStringAndCommit("PASSWORD2", "pw5050", true);
		// Emptied so that the event added below is the only SIP record when the tests count
		// groups.
		Engine.getInstance().getHistoryService().clear();
		addContact("张三", ZHANG);
		addContact("Alice", ALICE);
		// The times are relative to now, so every record is recent. ZHANG's 65 s call later shows
		// as "01:05" and the 3700 s call as "01:01:40".
		long now = System.currentTimeMillis();
		addCall(ZHANG, CallLog.Calls.OUTGOING_TYPE, now - 50000, 65);
		addCall(ZHANG, CallLog.Calls.INCOMING_TYPE, now - 40000, 3700);
		addCall(STRANGER, CallLog.Calls.MISSED_TYPE, now - 30000, 0);
		// The event is stored as "86" plus ALICE, yet the tests find its group and dial button by
		// the bare ALICE number. It runs from 20 s to 8 s ago, which makes it the newest record.
		Engine.getInstance().getHistoryService().addEvent(new NgnHistoryAVCallEvent(NgnMediaType.Audio,
				"86" + ALICE, now - 20000, now - 8000, StatusType.Outgoing));
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/**
	 * DATE is in milliseconds and DURATION in seconds, matching the CallLog columns.
	 */
	static void addCall(String number, int type, long date, long seconds) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, seconds);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/**
	 * History loads asynchronously, so this waits until the adapter holds exactly the expected
	 * number of groups. populateItems then creates the child views that row and name scan; without
	 * it getChildCount is 0.
	 */
	private void openDialTab(int groups) {
		activity = TestEnv.open(MainActivity.class, null);
		list = (ListView) activity.findViewById(R.id.lv_maincall_calllog);
		assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == groups));
		shadowOf(list).populateItems();
	}

	/** The row of the group whose first record has this number. */
	private View row(String number) {
		// Only child views made by the last populateItems are searched, so tests call
		// populateItems again after the list changes.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// startsWith rather than equals, so any text shown after the number in the phone field
			// still matches.
			if (((TextView) row.findViewById(R.id.tv_contact_phone)).getText().toString().startsWith(number)) {
				return row;
			}
		}
		throw new AssertionError("no row for " + number);
	}

	private String name(String number) {
		return ((TextView) row(number).findViewById(R.id.tv_contact_name)).getText().toString();
	}

	/**
	 * Each character must be a digit from '0' to '9'. Any other character gives an index outside
	 * KEYS and throws ArrayIndexOutOfBoundsException.
	 */
	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			activity.findViewById(KEYS[c - '0']).performClick();
		}
	}

	/**
	 * A null number counts every call-log row. Otherwise only rows whose NUMBER column exactly
	 * equals the number are counted, so a prefixed form of the same number is not counted.
	 */
	private int callLogRows(String number) {
		Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				number == null ? null : CallLog.Calls.NUMBER + "=?", number == null ? null : new String[] { number }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * The long press opens the row's menu, where menuRow picks ll_delete for one group or ll_clear
	 * for everything. btn_ok on whichever dialog is latest then confirms.
	 */
	private void deleteFromMenu(String number, int menuRow) {
		row(number).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(menuRow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void historyIsGroupedByNumberWithNamesAndTypingFiltersIt() {
		openDialTab(3);
		assertEquals("张三", name(ZHANG));
		assertEquals("Alice", name(ALICE));
		// STRANGER is not in the phone book, so its name field is empty rather than the number.
		assertEquals("", name(STRANGER));
		// ZHANG's outgoing and incoming rows merge into one group, so the count reads "2".
		assertEquals("2", ((TextView) row(ZHANG).findViewById(R.id.tv_contact_callcount)).getText().toString());
		row(ALICE).findViewById(R.id.btn_log_dial).performClick();
		// The dial intent carries ALICE without the "86" that the SIP event was stored under.
		assertEquals(ALICE, shadowOf(activity).getNextStartedActivity().getStringExtra("phonenumber"));

		// The prefix matches all three numbers. The extra "1" makes "13900000051", which only
		// ZHANG matches.
		type("1390000005");
		assertEquals(3, list.getAdapter().getCount());
		type("1");
		assertEquals(1, list.getAdapter().getCount());
		// Each adapter item is one group, a list of ContactCallBean; its first record holds the
		// group's number.
		assertEquals(ZHANG, ((ContactCallBean) ((List<?>) list.getAdapter().getItem(0)).get(0)).getNumber());

		// Clearing the shared dial field drops the filter. The rows must then be repopulated
		// before row can find STRANGER again.
		DialFragment.dialNumber.setText("");
		shadowOf(list).populateItems();
		row(STRANGER).performClick();
		assertEquals(STRANGER, DialFragment.dialNumber.getText().toString());
	}

	@Test
	public void theTabbedVersionsDialScreenListsAndFiltersTheSameHistory() {
		// A second screen, MainCallActivity, shows the same three groups with its own keypad and
		// list.
		com.lorvario.icall.call.MainCallActivity screen = TestEnv.open(com.lorvario.icall.call.MainCallActivity.class, null);
		list = (ListView) screen.findViewById(R.id.lv_maincall_calllog);
		assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// These nine digits plus 5 and 3 spell "13900000053", STRANGER's full number, so exactly
		// one group remains.
		for (char c : "139000000".toCharArray()) {
			screen.findViewById(KEYS[c - '0']).performClick();
		}
		screen.findViewById(R.id.key_5).performClick();
		screen.findViewById(R.id.key_3).performClick();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		View only = list.getChildAt(0);
		// On this screen the number goes to tv_contact_phone_color, and tv_contact_phone holds the
		// record count in parentheses.
		assertEquals(STRANGER, ((TextView) only.findViewById(R.id.tv_contact_phone_color)).getText().toString());
		assertEquals("(1)", ((TextView) only.findViewById(R.id.tv_contact_phone)).getText().toString());
		only.performClick();
		assertEquals(STRANGER, com.lorvario.icall.call.MainCallActivity.dialNumberEdit.getText().toString());
	}

	@Test
	public void detailsShowEachRecordAndInviteOpensTheSmsDraft() {
		// The %s is filled with the caller's own number, ME, as the assertion on the SMS body
		// shows.
		server.setInviteText("Call me free on iCall: %s");
		openDialTab(3);
		row(ZHANG).findViewById(R.id.btn_log_details).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		// The intent that the details button started is fed to the details activity, so the screen
		// gets the group's data.
		CalllogDetailsActivity screen = TestEnv.open(CalllogDetailsActivity.class, details);
		assertEquals("张三", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
		ListView records = (ListView) screen.findViewById(R.id.lv_records);
		assertEquals(2, records.getAdapter().getCount());
		shadowOf(records).populateItems();
		// Records are newest first: child 1 is the older 65 s outgoing call, shown as "01:05",
		// while child 0 is the 3700 s call. Without any hours only minutes and seconds appear.
		assertEquals("01:05", ((TextView) records.getChildAt(1).findViewById(R.id.tv_contact_period)).getText().toString());
		// the suite runs in China's time zone (the pom's user.timezone), which the duration ignores
		assertEquals("01:01:40", ((TextView) records.getChildAt(0).findViewById(R.id.tv_contact_period)).getText().toString());

		// a refusal whose code has a zero in it opens no SMS draft
		server.failNext("getInvitMsg", "10");
		// This first attempt meets the queued refusal. Once the progress dialog closes, no
		// activity may have started.
		screen.findViewById(R.id.btn_invite).performClick();
		assertTrue(TestEnv.waitFor(() -> !screen.progressDialog.isShowing()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The second attempt succeeds, because failNext only affected the one request before it.
		screen.findViewById(R.id.btn_invite).performClick();
		assertTrue(TestEnv.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + ZHANG, sms.getDataString());
		assertEquals("Call me free on iCall: " + ME, sms.getStringExtra("sms_body"));
		assertTrue(TestEnv.waitFor(() -> server.inviteRecords().size() == 1));
		// Each invite record's element 1 is the invited number.
		assertEquals(ZHANG, server.inviteRecords().get(0)[1]);
	}

	@Test
	public void detailsOfAnUnknownNumberOfferToAddItToTheContacts() {
		openDialTab(3);
		row(STRANGER).findViewById(R.id.btn_log_details).performClick();
		CalllogDetailsActivity screen = TestEnv.open(CalllogDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity());
		// With no contact name, the title falls back to the number.
		assertEquals(STRANGER, ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
		// For an unknown number, the edit button starts an ACTION_INSERT intent with the number
		// prefilled in the "phone" extra.
		screen.findViewById(R.id.btn_edit_info).performClick();
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals(STRANGER, add.getStringExtra("phone"));
		screen.findViewById(R.id.btn_dial).performClick();
		assertEquals(STRANGER, shadowOf(screen).getNextStartedActivity().getStringExtra("phonenumber"));
	}

	@Test
	public void deletingAGroupAndClearingAllEmptyBothLogs() {
		openDialTab(3);
		// ALICE's group holds only the SIP event, so deleting it leaves the SIP call history empty
		// and two groups on screen.
		deleteFromMenu(ALICE, R.id.ll_delete);
		assertEquals(0, MyEngine.getInstance().getCallHistoryService().getAllCallHistory().size());
		assertEquals(2, list.getAdapter().getCount());

		// Deleting ZHANG removes both of its system call-log rows, leaving only STRANGER's missed
		// call.
		deleteFromMenu(ZHANG, R.id.ll_delete);
		assertEquals(0, callLogRows(ZHANG));
		assertEquals(1, callLogRows(null));
		// "139" matches every number, yet only one group shows, so filtering does not bring the
		// deleted groups back.
		type("139");
		assertEquals(1, list.getAdapter().getCount()); // deleted groups stay gone when filtering
		DialFragment.dialNumber.setText("");

		// A new SIP event is added after the deletions, so the clear below must empty the SIP
		// history too.
		Engine.getInstance().getHistoryService().addEvent(new NgnHistoryAVCallEvent(NgnMediaType.Audio,
				"86" + ALICE, 1000, 2000, StatusType.Incoming));
		shadowOf(list).populateItems();
		deleteFromMenu(STRANGER, R.id.ll_clear);
		// Clearing finishes asynchronously, so this waits for both the call log and the adapter to
		// be empty.
		assertTrue(TestEnv.waitFor(() -> callLogRows(null) == 0 && list.getAdapter().getCount() == 0));
		assertEquals(0, MyEngine.getInstance().getCallHistoryService().getAllCallHistory().size());
		type("1");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aLongPressOpensOnlyTheDeleteMenu() {
		openDialTab(3);
		View row = row(STRANGER);
		// A real touch sequence is used: ACTION_DOWN, then the main looper is advanced by twice
		// the long-press timeout so the long press fires, then ACTION_UP.
		long down = android.os.SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		row.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CallLogDeleteDialog);
		// The dial field stays empty, so releasing the finger after the long press was not also
		// handled as a click that copies the number.
		assertEquals("", DialFragment.dialNumber.getText().toString());
	}

	@Test
	public void phoneBookReadKeepsDialableNumbersAndIndexesNamesByPinyin() {
		// This number contains a dash and a space, and "*#06#" below is not a phone number; only
		// the first of the two reaches the list.
		addContact("李四", "139-0000 0054");
		addContact("Service", "*#06#");
		// Run synchronously on the test thread, so the cache file "contact.out" is written before
		// loadContacts reads it.
		new BackgroundTask(app, new android.os.Handler()).run();
		List<ContactBean> contacts = ContactCache.loadContacts(app, "contact.out");
		// Three entries are ZHANG, Alice and 李四, so the "*#06#" entry was left out.
		assertEquals(3, contacts.size());
		ContactBean li = contacts.get(2);
		assertEquals("李四", li.getName());
		assertEquals("l", li.getPinyinFull());
		assertEquals("ls", li.getPinyinShort());
		assertEquals("A", contacts.get(1).getPinyinFull());
		// The lookup key is the number without its dash and space, so names are indexed by the
		// bare digits.
		assertEquals("李四", com.lorvario.icall.ICallApplication.contactNames.get("13900000054"));
	}

	@Test
	public void sipHistoryUnderAnyPrefixJoinsTheNumbersGroupAndName() {
		// The same ZHANG number is recorded with two different prefixes, "6686999" and "+86".
		Engine.getInstance().getHistoryService().addEvent(new NgnHistoryAVCallEvent(NgnMediaType.Audio,
				"6686999" + ZHANG, 1000, 5000, StatusType.Outgoing));
		Engine.getInstance().getHistoryService().addEvent(new NgnHistoryAVCallEvent(NgnMediaType.Audio,
				"+86" + ZHANG, 2000, 6000, StatusType.Incoming));
		new BackgroundTask(app, new android.os.Handler()).run();
		List<List<ContactCallBean>> groups = new CallLogReader().loadCallGroups(app);
		// There are still three groups: both prefixed events join ZHANG's two call-log rows, which
		// gives 4 records there.
		assertEquals(3, groups.size());
		for (List<ContactCallBean> group : groups) {
			if (group.get(0).getNumber().equals(ZHANG)) {
				assertEquals(4, group.size());
				for (ContactCallBean call : group) {
					// Every record in the group carries the contact name, including the SIP ones
					// that were stored with a prefix.
					assertEquals("张三", call.getDisplayName());
				}
			}
		}
	}
}
