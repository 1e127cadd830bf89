/*
 * Tests each entry of AccountManagementActivity against a fresh logged-in session that setUp opens
 * before every test. Each test taps views through helpers that idle the main looper, types into
 * EditTexts, and then checks two things: the result the backend records and what the app keeps
 * locally in preferences and ICallApplication statics. Replies arrive asynchronously, so every
 * outcome that depends on the server is polled with TestEnv.waitFor. Screens that the menu starts
 * are brought up with MoreSession.next, which waits for the started intent.
 */
package com.lorvario.icall.more;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.login.LoginActivity;
import com.lorvario.icall.login.WelcomeActivity;
import com.lorvario.icall.more.account.AccountManagementActivity;
import com.lorvario.icall.more.account.CostDetailsActivity;
import com.lorvario.icall.more.common.CommonSettingsActivity;
import com.lorvario.icall.more.individuation.IndividuationActivity;
import com.lorvario.icall.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account management (More > account): account info and score exchange, password, find password, change and bind account, cost details. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * This one account is logged in before every test, and several assertions compare against its
	 * number and password.
	 */
	private static final String PHONE = "13900000111", PWD = "pw111";
	private BackendServer server;
	private AccountManagementActivity screen;
	private Application app;

	@Before
	public void setUp() {
		server = MoreSession.loggedIn(PHONE, PWD);
		app = RuntimeEnvironment.getApplication();
		screen = TestEnv.open(AccountManagementActivity.class, null);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	/**
	 * Idling the looper after the click runs any work the click posted before the next step.
	 */
	private void tap(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the errcode field of a JSON reply. The login checks below use it to compare "0" with
	 * "2".
	 */
	private static String errcode(String reply) throws Exception {
		return new JSONObject(reply).getString("errcode");
	}

	@Test
	public void accountInfoShowsTheServersBalanceAndTheExchangeTurnsScoreIntoValidity() throws Exception {
		// The card is paid to the number with "86" in front. The balance then appears formatted
		// with two decimals, so 12.5 shows as "12.50".
		String[] card = server.issueCard(12.5);
		ServerApi.payByCard(app, "86" + PHONE, card[0], card[1]);
		server.setScore(PHONE, 150);
		tap(R.id.ll_account_info);
		assertTrue(TestEnv.waitFor(() -> text(R.id.tv_account_banlance).equals("12.50")));
		assertEquals("150", text(R.id.tv_points));

		// The score falls from 150 to 50, so one exchange costs 100 points. The validity shown
		// afterwards must equal what the server stores.
		tap(R.id.btn_exchange);
		assertTrue(TestEnv.waitFor(() -> text(R.id.tv_points).equals("50")));
		assertEquals(50, server.score(PHONE));
		assertEquals(server.validTime(PHONE), text(R.id.tv_youxiaoqi));
	}

	@Test
	public void thePasswordIsChangedAndTheOldOneNoLongerLogsIn() throws Exception {
		tap(R.id.ll_modify_pwd);
		type(R.id.et_old_pwd, PWD);
		type(R.id.et_new_pwd, "newpw9");
		type(R.id.et_confirm_pwd, "newpw9");
		tap(R.id.btn_ok);
		assertTrue(TestEnv.waitFor(() -> "newpw9".equals(server.password(PHONE))));
		// After the change, the old password gets errcode "2" and the new one gets "0".
		assertEquals("2", errcode(ServerApi.login(app, PHONE, PWD, "0", "0", "")));
		assertEquals("0", errcode(ServerApi.login(app, PHONE, "newpw9", "0", "0", "")));
		// The app has to update the saved login password and the static password as well, or the
		// next automatic login would use the old one.
		assertTrue(TestEnv.waitFor(() -> "newpw9".equals(PrefsHelper.getInstance(app).getString("login_password"))));
		assertEquals("newpw9", ICallApplication.password);
	}

	@Test
	public void aPasswordChangeWithAWrongOldPasswordOrUnequalNewOnesChangesNothing() {
		tap(R.id.ll_modify_pwd);
		type(R.id.et_old_pwd, PWD);
		type(R.id.et_new_pwd, "newpw9");
		type(R.id.et_confirm_pwd, "other");
		tap(R.id.btn_ok);
		// Unequal new passwords are caught on the device with a toast, before anything is sent.
		assertEquals(app.getString(R.string.modify_pwd_differ), ShadowToast.getTextOfLatestToast());

		type(R.id.et_old_pwd, "wrong");
		type(R.id.et_confirm_pwd, "newpw9");
		tap(R.id.btn_ok);
		// A wrong old password is refused by the server. Both the server's record and the saved
		// preference keep the original password.
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("原密码错误")));
		assertEquals(PWD, server.password(PHONE));
		assertEquals(PWD, PrefsHelper.getInstance(app).getString("login_password"));
	}

	@Test
	public void findPasswordSendsThePasswordBySms() {
		tap(R.id.ll_find_pwd);
		type(R.id.forget_username, PHONE);
		tap(R.id.find_password);
		assertTrue(TestEnv.waitFor(
				() -> ShadowToast.showedToast(app.getString(R.string.find_password_success))));
		// The backend logs the SMS it sent, so the test can check that the SMS holds the current
		// password.
		assertTrue(server.lastSms(PHONE).contains(PWD));
	}

	@Test
	public void findPasswordAnsweredAfterBackLeftItKeepsTheMenuOpen() {
		tap(R.id.ll_find_pwd);
		type(R.id.forget_username, PHONE);
		// back cancels the spinner, then leaves the screen, before the reply is handled
		screen.findViewById(R.id.find_password).performClick();
		ShadowDialog.getLatestDialog().cancel();
		screen.onBackPressed();
		assertTrue(TestEnv.waitFor(() -> server.lastSms(PHONE) != null));
		// After the SMS arrives the test waits one more second, so the late reply has been handled
		// before the menu is checked.
		long replied = System.currentTimeMillis() + 1000;
		TestEnv.waitFor(() -> System.currentTimeMillis() > replied);
		// Handling a reply after the find-password view has been left must not hide the menu.
		assertTrue(screen.findViewById(R.id.ll_find_pwd).isShown());
	}

	@Test
	public void changeAccountLogsInAsTheOtherUserAndRestartsAtTheSplash() {
		server.addUser("13900000112", "pw112");
		tap(R.id.ll_change_account);
		type(R.id.et_account, "13900000112");
		type(R.id.et_password, "pw112");
		tap(R.id.btn_ok);
		// A successful switch starts WelcomeActivity. The saved username and PASSWORD2 must now
		// belong to the second account.
		MoreSession.next(screen, WelcomeActivity.class);
		assertTrue(screen.isFinishing());
		assertTrue(server.isOnline("13900000112"));
		assertEquals("13900000112", ICallApplication.phoneNumber);
		assertEquals("13900000112", PrefsHelper.getInstance(app).getString("login_username"));
		assertEquals("pw112", PrefsHelper.getInstance(app).getString("PASSWORD2"));
	}

	@Test
	public void bindAccountMovesTheAccountToTheNewNumberAndReturnsToLogin() {
		tap(R.id.ll_bind_account);
		type(R.id.et_new_account, "13900000113");
		type(R.id.et_confirm_account, "13900000119");
		tap(R.id.btn_code);
		// Two different numbers are rejected locally, and no code is requested.
		assertEquals("您两次输入的手机号码不同，请重新尝试", ShadowToast.getTextOfLatestToast());

		type(R.id.et_confirm_account, "13900000113");
		tap(R.id.btn_code);
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("验证码已发送")));
		// While a code is pending, the code button stays disabled.
		assertFalse(screen.findViewById(R.id.btn_code).isEnabled());
		type(R.id.et_code, "0");
		tap(R.id.btn_ok);
		// A wrong code leaves the account where it was, so the password is still stored under the
		// old number.
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("验证码错误")));
		assertEquals(PWD, server.password(PHONE));
		// The server recorded the code it sent to the new number, and the test enters that code.
		type(R.id.et_code, server.lastSmsCode("13900000113"));
		tap(R.id.btn_ok);
		MoreSession.next(screen, LoginActivity.class);
		assertEquals(PWD, server.password("13900000113"));
		// After binding, the password lives only under the new number, and the app returns to
		// LoginActivity.
		assertEquals(null, server.password(PHONE));
		assertEquals("13900000113", PrefsHelper.getInstance(app).getString("login_username"));
	}

	@Test
	public void costDetailsListTheMonthsCallsPageByPageAndTheConferenceCostsOnRequest() {
		// i runs from 24 down to 0, one minute apart, so the record for i = 0 is the newest. Only
		// that record costs 1; all the others cost 0.3.
		for (int i = 24; i >= 0; i--) // the newest last, as calls are made
			server.addCallRecord(PHONE, "1380000" + (1000 + i), System.currentTimeMillis() - i * 60000L, 65, i == 0 ? 1 : 0.3);
		tap(R.id.ll_account_info);
		tap(R.id.ll_cost_details);
		CostDetailsActivity details = MoreSession.next(screen, CostDetailsActivity.class);
		ListView list = (ListView) details.findViewById(R.id.ll_cost_details);
		// 20 rows of the first page and the load-more row
		assertTrue(TestEnv.waitFor(() -> list.getCount() == 21));
		View firstRow = list.getAdapter().getView(0, null, list);
		// The first row is 1380000 plus (1000 + 0), which is the newest call with cost "1.00", so
		// the list is ordered newest first.
		assertEquals("13800001000", ((TextView) firstRow.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("1.00", ((TextView) firstRow.findViewById(R.id.tv_money)).getText().toString());

		// Clicking the load-more row brings in the remaining 5 calls.
		list.getAdapter().getView(20, null, list).performClick();
		// 25 rows; the load-more row stays (the list holds more than 19)
		assertTrue(TestEnv.waitFor(() -> list.getCount() == 26));

		details.findViewById(R.id.ll_title).performClick();
		// The title opens a popup, and its ll_mutil_details entry switches to conference costs.
		// There are none, so tv_none shows and the list is empty.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_mutil_details).performClick();
		assertTrue(TestEnv.waitFor(() -> details.findViewById(R.id.tv_none).isShown() && list.getCount() == 0));
	}

	@Test
	public void theMenuScreensStillOpenTheirEntriesAfterBeingRecreated() {
		// Each row gives a menu activity, the entry to tap on it, and the view that entry must
		// make visible.
		Object[][] hosts = { { AccountManagementActivity.class, R.id.ll_modify_pwd, R.id.et_old_pwd },
				{ CommonSettingsActivity.class, R.id.ll_call_records, R.id.lv_call_records },
				{ IndividuationActivity.class, R.id.ll_skin, R.id.grid_skin } };
		for (Object[] host : hosts) {
			android.app.Activity activity = TestEnv.controller(
					TestEnv.open((Class<? extends android.app.Activity>) host[0], null)).recreate().get();
			activity.findViewById((Integer) host[1]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.findViewById((Integer) host[2]).isShown());
		}
	}
}
