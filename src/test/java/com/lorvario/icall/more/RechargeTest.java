/*
 * Drives the recharge screens against a logged-in backend session. One test orders a package and
 * goes through both payment choices. It checks that the balance only changes once the backend
 * marks the order paid. The other test tops up by card, first with a card the backend never issued
 * and then with an issued one, and checks the records screen. Each test gets a fresh session from
 * setUp, and TestEnv.close tears the environment down afterwards.
 */
package com.lorvario.icall.more;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.more.account.AccountManagementActivity;
import com.lorvario.icall.more.recharge.RechargeActivity;
import com.lorvario.icall.more.recharge.RechargeRecordsActivity;
import com.lorvario.icall.more.recharge.RechargeWayActivity;
import com.lorvario.icall.more.recharge.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge (More > recharge): packages and the two payment ways, card top-up, top-up records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	private static final String PHONE = "13900000121";
	private BackendServer server;
	/**
	 * Set by open(); every test calls open() before touching the screen.
	 */
	private RechargeActivity recharge;

	@Before
	public void setUp() {
		// Each test starts logged in as PHONE. The returned server seeds packages and cards, and
		// is the source of every balance check.
		server = MoreSession.loggedIn(PHONE, "pw121");
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private void open() {
		recharge = TestEnv.open(RechargeActivity.class, null);
	}

	/**
	 * The id must resolve to a TextView in the given activity, or the cast fails.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aChosenPackageIsOrderedAndStaysUnpaidUntilTheTestMarksItPaid() {
		server.addPackage("50元套餐", 50);
		open();
		GridView grid = (GridView) recharge.findViewById(R.id.grid_taocan);
		// The grid fills from the server asynchronously, so the test waits until exactly the one
		// added package is shown.
		assertTrue(TestEnv.waitFor(() -> grid.getChildCount() == 1));
		TextView taocan = (TextView) grid.getChildAt(0).findViewById(R.id.btn_taocan);
		assertEquals("50元套餐", taocan.getText().toString());
		taocan.performClick();
		recharge.findViewById(R.id.btn_free_charge).performClick();
		RechargeWayActivity way = MoreSession.next(recharge, RechargeWayActivity.class);
		// The package price 50 reaches the payment screen formatted with two decimals, as 50.00.
		assertEquals("50.00", text(way, R.id.tv_money));

		way.findViewById(R.id.ll_zhifubao).performClick();
		// Takes the first item of the dialog the first payment choice opens. An order id then
		// exists on the server, but the balance stays 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(TestEnv.waitFor(() -> server.lastOrderId(PHONE) != null));
		assertEquals(0.0, server.balance(PHONE), 0.001);

		// The second payment choice only opens the web screen, and opening it credits nothing.
		way.findViewById(R.id.ll_paypal).performClick();
		MoreSession.next(way, WebViewActivity.class);
		assertEquals(0.0, server.balance(PHONE), 0.001);

		// Only markPaid credits the order. The account info view loads from the server, so the
		// wait checks both that the view exists and that it shows 50.00.
		server.markPaid(server.lastOrderId(PHONE));
		AccountManagementActivity account = TestEnv.open(AccountManagementActivity.class, null);
		account.findViewById(R.id.ll_account_info).performClick();
		assertTrue(TestEnv.waitFor(() -> account.findViewById(R.id.tv_account_banlance) != null
				&& "50.00".equals(text(account, R.id.tv_account_banlance))));
	}

	@Test
	public void aCardIsRefusedUnlessTheTestIssuedItAndItsTopUpIsListedInTheRecords() {
		// The card number typed here was never issued by the backend, so the refusal toast is
		// expected and the balance stays 0.
		open();
		((EditText) recharge.findViewById(R.id.et_card_number)).setText("80009999");
		((EditText) recharge.findViewById(R.id.et_card_pwd)).setText("123456");
		recharge.findViewById(R.id.btn_card_charge).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("充值卡号或密码错误")));
		assertEquals(0.0, server.balance(PHONE), 0.001);

		// issueCard returns the card number at index 0 and its password at index 1, worth 30.
		String[] card = server.issueCard(30);
		((EditText) recharge.findViewById(R.id.et_card_number)).setText(card[0]);
		((EditText) recharge.findViewById(R.id.et_card_pwd)).setText(card[1]);
		recharge.findViewById(R.id.btn_card_charge).performClick();
		// A successful top-up both credits 30 and clears the card number field; the wait needs
		// both.
		assertTrue(TestEnv.waitFor(() -> server.balance(PHONE) == 30.0
				&& text(recharge, R.id.et_card_number).isEmpty()));

		recharge.findViewById(R.id.btn_charge_record).performClick();
		RechargeRecordsActivity records = MoreSession.next(recharge, RechargeRecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_recharge_records);
		// One top-up gives one row. The id lookups below find that row's views through the
		// activity.
		assertTrue(TestEnv.waitFor(() -> list.getChildCount() == 1));
		assertEquals("30.00", text(records, R.id.tv_money));
		assertEquals("充值卡", text(records, R.id.tv_type));

		// Tapping tv_left and running the main looper must leave the tv_none view shown.
		records.findViewById(R.id.tv_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TestEnv.waitFor(() -> records.findViewById(R.id.tv_none).isShown()));
	}
}
