/*
 * Tests the contacts list both as MainActivity's third tab and as the separate ContactActivity,
 * against the TestEnv backend server. setUp registers ME and USER on the server and puts three
 * numbers in the phone book, of which only USER (named 张三) is an account. The full list is
 * therefore an "icall" header, that user, a "phone" header and the other two contacts. rows turns
 * adapter items into strings so whole lists compare with equals, while row and assertRowShown work
 * on child views. Some tests reset the server to only ME, so that no contact is a user and only
 * the phone section shows.
 */
package com.lorvario.icall.contact;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.call.CallingOutActivity;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.others.CallingActivity;
import com.lorvario.icall.utils.ContactCache;
import com.lorvario.icall.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab: iCall users and phone contacts, search, call, invite, add, reload on a phone-book change. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Only ME and USER get server accounts; ALICE and LI exist only in the phone book.
	 */
	static final String ME = "13900000090", USER = "13900000091", ALICE = "13900000092", LI = "13900000093";

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.reset();
		server.addUser(ME, "pw9090");
		server.addUser(USER, "pw9191");
		app = RuntimeEnvironment.getApplication();
		PrefsHelper.getInstance(app).putStringAndCommit("USERNAME2", ME, true);
		PrefsHelper.getInstance(app).putStringAndCommit("PASSWORD2", "pw9090", true);
		// A static flag that a phone-book change sets. It starts false here so the reload test
		// sees it turn true only from its own insert.
		ICallApplication.contactsChanged = false;
		addContact("张三", USER);
		addContact("李四", LI);
		addContact("Alice", ALICE);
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

	/** The rows of a contact list as "type:name" ("icall"/"phone" headers, "user:" or "phone:" contacts). */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not ContactBean are skipped, so they never appear in the result.
			if (item instanceof ContactBean) {
				ContactBean bean = (ContactBean) item;
				// A first letter of "icall_content" marks a user. A null name marks a section
				// header, whose first letter ("icall" or "phone") is taken as the row. Anything
				// else is a phone contact.
				rows.add("icall_content".equals(bean.getFirstLetter()) ? "user:" + bean.getName()
						: bean.getName() == null ? bean.getFirstLetter() : "phone:" + bean.getName());
			}
		}
		return rows;
	}

	private static View row(ListView list, String name) {
		// Repopulated on every call, so the child views match what the adapter holds now. Header
		// rows have no tv_contact_name and are skipped by the null check.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_contact_name);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The row of name as the screen lays it out: shown, with a height. */
	private static void assertRowShown(ListView list, String name) {
		// The main looper is idled first so a pending layout has run. A row that exists but has
		// zero height, or is not shown, fails the check.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString())) {
				assertTrue(row.isShown() && row.getHeight() > 0);
				return;
			}
		}
		throw new AssertionError("no row " + name + " on screen");
	}

	private static void openContactsTab(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void contactsTabListsUsersAndPhoneContactsAndSearchCallInviteAndAddWork() {
		server.setInviteText("Try iCall: %s");
		MainActivity main = TestEnv.open(MainActivity.class, null);
		openContactsTab(main);
		ListView list = (ListView) main.findViewById(R.id.lv_contact_contacts);
		List<String> all = Arrays.asList("icall", "user:张三", "phone", "phone:Alice", "phone:李四");
		assertTrue(TestEnv.waitFor(() -> rows(list).equals(all)));

		main.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.contact_search_layout).getVisibility());
		EditText search = (EditText) main.findViewById(R.id.ed_contact_search);
		ListView found = (ListView) main.findViewById(R.id.lv_contact_searched);
		search.setText("ALI");
		// The search "ALI" matches "Alice" regardless of case. "0093" below matches part of LI's
		// number, and "zs" matches 张三 by its initials.
		assertEquals(Arrays.asList("phone:Alice"), rows(found));
		search.setText("0093");
		assertEquals(Arrays.asList("phone:李四"), rows(found));
		search.setText("zs");
		assertEquals(Arrays.asList("user:张三"), rows(found));
		assertRowShown(found, "张三");
		search.setText("nobody");
		// A search with no match shows the contact_none view.
		assertTrue(main.findViewById(R.id.contact_none).isShown());
		main.findViewById(R.id.contact_search_del).performClick();
		main.findViewById(R.id.contact_search_del).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.contact_search_layout).getVisibility());

		row(list, "张三").performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// Tapping a user row starts CallingActivity directly with the bare number; the tap on
		// Alice's row below starts an activity with ALICE's number too.
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(USER, call.getStringExtra("phonenumber"));
		row(list, "Alice").performClick();
		assertEquals(ALICE, shadowOf(main).getNextStartedActivity().getStringExtra("phonenumber"));

		// a refusal whose code has a zero in it opens no SMS draft
		server.failNext("getInvitMsg", "10");
		row(list, "Alice").findViewById(R.id.btn_add_invite).performClick();
		// The refused invite is done when the latest dialog stops showing, and then no SMS
		// activity may have started.
		assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertNull(shadowOf(main).getNextStartedActivity());
		row(list, "Alice").findViewById(R.id.btn_add_invite).performClick();
		assertTrue(TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("smsto:" + ALICE, sms.getDataString());
		assertEquals("Try iCall: " + ME, sms.getStringExtra("sms_body"));

		main.findViewById(R.id.btn_add_contact).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		// Adding a contact starts an ACTION_INSERT intent for a raw contact.
		assertEquals("vnd.android.cursor.dir/raw_contact", add.getType());
	}

	@Test
	public void aPhoneBookChangeReloadsThePhoneSectionOnceWhenNoContactIsAUser() {
		// The reset leaves only ME on the server, so no phone contact is a user and the list has
		// only the phone section.
		server.reset();
		server.addUser(ME, "pw9090");
		// ICallService is created only in this test; with it running, the phone-book insert below
		// sets contactsChanged.
		TestEnv.started(Robolectric.buildService(ICallService.class).create());
		MainActivity main = TestEnv.open(MainActivity.class, null);
		openContactsTab(main);
		ListView list = (ListView) main.findViewById(R.id.lv_contact_contacts);
		List<String> phoneOnly = Arrays.asList("phone", "phone:Alice", "phone:李四", "phone:张三");
		assertTrue(TestEnv.waitFor(() -> rows(list).equals(phoneOnly)));

		addContact("Bob", "13900000094");
		ShadowLooper.idleMainLooper();
		assertTrue(ICallApplication.contactsChanged);
		// Pausing and resuming the screen is what runs the reload once the flag is set.
		TestEnv.controller(main).pause().resume();
		List<String> reloaded = Arrays.asList("phone", "phone:Alice", "phone:Bob", "phone:李四", "phone:张三");
		assertTrue(TestEnv.waitFor(() -> rows(list).equals(reloaded)));
		// The reload also rewrites the cache file "contact2.out", which ends with five entries.
		assertTrue(TestEnv.waitFor(() -> ContactCache.loadContacts(app, "contact2.out") != null
				&& ContactCache.loadContacts(app, "contact2.out").size() == 5));
		// The flag is cleared after the reload, so the next resume does not reload again.
		assertTrue(!ICallApplication.contactsChanged);
	}

	@Test
	public void contactScreenOfTheTabbedVersionOffersDirectAndCallBackCalls() {
		// needContactRefresh is true here and false in the next test, and both versions end with
		// the same full list.
		ICallApplication.needContactRefresh = true;
		ContactActivity screen;
		// A list that records whether any element was added off the main thread; it replaces the
		// screen's contactList before any reply can arrive.
		TestEnv.MainThreadList shown = new TestEnv.MainThreadList();
		synchronized (server) { // the stand-in answers no request meanwhile: the list is still empty
			screen = TestEnv.open(ContactActivity.class, null);
			screen.contactList = shown;
		}
		ListView list = (ListView) screen.findViewById(R.id.lv_contact_contacts);
		List<String> all = Arrays.asList("icall", "user:张三", "phone", "phone:Alice", "phone:李四");
		assertTrue(TestEnv.waitFor(() -> rows(list).equals(all)));
		assertFalse(shown.addedOffMain);
		row(list, "张三").performClick();
		// Tapping a user on this screen opens a dialog, and its ll_call_back entry starts
		// CallingOutActivity with "6686" placed before the number.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_call_back).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(CallingOutActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("6686" + USER, call.getStringExtra("phonenumber"));
	}

	@Test
	public void contactScreenOfTheTabbedVersionStartsWithNoSavedListAndOpensNoSmsWhenTheInviteIsRefused() {
		ICallApplication.needContactRefresh = false;
		server.setInviteText("Try iCall: %s");
		ContactActivity screen = TestEnv.open(ContactActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.lv_contact_contacts);
		List<String> all = Arrays.asList("icall", "user:张三", "phone", "phone:Alice", "phone:李四");
		assertTrue(TestEnv.waitFor(() -> rows(list).equals(all)));
		((EditText) screen.findViewById(R.id.ed_contact_search)).setText("ALI");
		assertEquals(Arrays.asList("phone:Alice"), rows((ListView) screen.findViewById(R.id.lv_contact_searched)));

		server.failNext("getInvitMsg", "10");
		row(list, "Alice").findViewById(R.id.btn_add_invite).performClick();
		// This screen's loading dialog is waited on before checking that the refused invite
		// started nothing.
		assertTrue(TestEnv.waitFor(() -> !screen.loadingDialog.isShowing()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		row(list, "Alice").findViewById(R.id.btn_add_invite).performClick();
		assertTrue(TestEnv.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
		assertEquals("Try iCall: " + ME, shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
	}

	/** The contacts tab's reply handler (the fragment's), which the request threads post to. */
	private static Handler contactsHandler(MainActivity main) {
		// The contacts fragment is found by the tag "2", and its private field "handler" is read
		// by reflection.
		return ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag("2"), "handler");
	}

	/** A reload's reply, now with 张三 a user: the shown list changes only as the ListView is told, also while the phone section is built. */
	@Test
	public void aReloadChangesTheShownListOnlyAsTheListIsTold() throws Exception {
		// The list starts with no users, so the reply handled below changes 张三 from a phone
		// contact into a user.
		server.reset();
		server.addUser(ME, "pw9090");
		MainActivity main = TestEnv.open(MainActivity.class, null);
		openContactsTab(main);
		ListView list = (ListView) main.findViewById(R.id.lv_contact_contacts);
		assertTrue(TestEnv.waitFor(() -> rows(list).equals(Arrays.asList("phone", "phone:Alice", "phone:李四", "phone:张三"))));

		server.addUser(USER, "pw9191");
		// The reply is fetched directly, with ME's number prefixed "86" and the three contact
		// numbers joined by commas, and is then fed to the handler by hand.
		String reply = ServerApi.getICallAccounts(app, "86" + ME, USER + "," + LI + "," + ALICE);
		Handler handler = contactsHandler(main);
		// handled on the main thread, which then waits while the worker thread builds the phone section
		handler.handleMessage(Message.obtain(handler, ICallApplication.MSG_GET_ICALL_ACCOUNTS, reply));
		// This polls for up to 200 × 25 ms = 5 s until a message with what 2 is queued, which
		// marks the end of the worker's phone-section build.
		for (int i = 0; i < 200 && !handler.hasMessages(2); i++)
			Thread.sleep(25);
		// the ListView still counts what its adapter holds (a layout that finds them apart throws)
		assertEquals(list.getAdapter().getCount(), list.getCount());
		ShadowLooper.idleMainLooper();
		// Only after the queued message runs does the list show 张三 as a user and drop it from the
		// phone section.
		assertEquals(Arrays.asList("icall", "user:张三", "phone", "phone:Alice", "phone:李四"), rows(list));
	}
}
