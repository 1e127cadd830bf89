/*
 * Each test seeds the BackendServer with three online users at one spot and stores ME's login in
 * the preferences. It then drives the approach tab of MainActivity or one approach screen, running
 * the main looper by hand. Covered are the filter dialog and its pickers, the match countdown, an
 * outgoing call answered through FarEnd, an offline match's dialog, and a stranger's incoming call
 * through ICallService and NativeService. tearDown destroys what was opened and resets FarEnd.
 */
package com.lorvario.icall.approach;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.StrangerFilterDialog;
import com.lorvario.icall.view.dialog.ChoiceDialog;
import com.lorvario.icall.view.dialog.MatchDialog;
import com.valriren.smartphone.NativeService;

import org.fenvavia.ngn.FarEnd;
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

import java.time.Duration;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The approach tab: filter, match a stranger, call them, be called by one. */
@RunWith(RobolectricTestRunner.class)
public class ApproachTest {
	private static final String ME = "13900000201";
	private static final String LILY = "13900000202";
	private static final String TOM = "13900000203";
	private BackendServer server;
	private PrefsHelper prefs;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.reset();
		// Each row is number, name, sex and age; two users with sex 1 and one with 0 give the
		// ratio 2:1 asserted later.
		String[][] users = { { ME, "Me", "1", "30" }, { LILY, "Lily", "0", "22" }, { TOM, "Tom", "1", "40" } };
		for (String[] u : users) {
			server.addUser(u[0], "pw");
			server.setProfile(u[0], u[1], u[2], u[3], "Wuxi", "hi " + u[1]);
			server.setOnline(u[0], true);
			// All three stand at the same coordinates, so any distance filter keeps them until a
			// test moves one.
			server.setLocation(u[0], 31.568981, 120.332240);
		}
		ICallApplication.phoneNumber = ME;
		ICallApplication.password = "pw";
		prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		// the filter a previous test saved
		prefs.getPreferences().edit().remove("icall_sex").remove("icall_ages").remove("icall_distances")
				.remove("icall_disturb").commit();
		// ME's number and password are stored under both key pairs.
		String[][] login = { { "login_username", ME }, { "login_password", "pw" }, { "USERNAME2", ME },
				{ "PASSWORD2", "pw" } };
		for (String[] v : login)
			prefs.putStringAndCommit(v[0], v[1], true);
	}

	@After
	public void tearDown() {
		TestEnv.close();
		FarEnd.reset();
	}

	/**
	 * Child 3 of the tab widget is the approach tab; idling runs the work its click posted.
	 */
	private static MainActivity openApproachTab() {
		MainActivity main = TestEnv.open(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The match reply arrives on a request thread; the profile shows 4 s later. */
	private static void matchArrives(MainActivity main) {
		// waitFor keeps idling the main looper until the match reply has set the connecting text.
		assertTrue(TestEnv.waitFor(() -> text(main, R.id.tv_number).equals("人来了,正在连接中...")));
		// 4 s of looper time then pass, so the delayed profile shows.
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void filterIsSavedAndAStrangerIsFoundCalledAndMatchingResumes() {
		MainActivity main = openApproachTab();
		// Three users online and no filter give the count 3.
		assertTrue(TestEnv.waitFor(() -> text(main, R.id.tv_number).equals("3人在随机呼")));
		assertEquals("男女比例 2:1", text(main, R.id.tv_prop));

		// filter: a woman of 18-25, do not disturb on
		main.findViewById(R.id.ll_select).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		assertTrue(filter instanceof StrangerFilterDialog);
		filter.findViewById(R.id.ll_female).performClick();
		filter.findViewById(R.id.btn_age).performClick();
		ChoiceDialog ages = (ChoiceDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the age list is 18-25, which the label then shows and icall_ages stores as 1.
		shadowOf((ListView) ages.findViewById(R.id.lv_ages)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("18-25岁", ((TextView) filter.findViewById(R.id.tv_age)).getText().toString());
		filter.findViewById(R.id.cb_disturb).performClick();
		// The picker closes after its choice; the filter dialog is used on through its saved
		// reference.
		assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		filter.findViewById(R.id.btn_ok).performClick();
		// Sex 0 is the female choice, ages is index 1, distances was never picked, and do not
		// disturb is on.
		assertEquals(0, prefs.getIntOrDefault("icall_sex", 2));
		assertEquals(1, prefs.getIntOrDefault("icall_ages", -1));
		assertEquals(-1, prefs.getIntOrDefault("icall_distances", -1));
		assertTrue(prefs.getBooleanOrDefault("icall_disturb", false));

		// start: Lily (the only woman of 18-25) with a 5 s countdown
		Button start = main.findViewById(R.id.btn_start);
		start.performClick();
		assertEquals("取消", start.getText().toString());
		// While matching, the tab bar is hidden and the button reads cancel.
		assertEquals(View.GONE, MainActivity.tabHost.getVisibility());
		matchArrives(main);
		// Only LILY has sex 0 and an age within 18-25, so she is the match.
		assertEquals("Lily", text(main, R.id.tv_name));
		assertTrue(main.findViewById(R.id.tv_name).isShown());
		assertEquals("抢陌", start.getText().toString());

		// the countdown ends: a new match is requested
		assertTrue(TestEnv.waitFor(() -> start.getText().toString().equals("取消")));
		// The new request again finds LILY, the only match the filter allows.
		matchArrives(main);
		assertEquals("抢陌", start.getText().toString());

		// call her: the call connects through the far end, hang-up goes back to matching
		start.performClick();
		ShadowActivity.IntentForResult call = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ApproachCallingActivity.class.getName(), call.intent.getComponent().getClassName());
		// The number is passed with 86 in front.
		assertEquals("86" + LILY, call.intent.getStringExtra("phonenumber"));
		ApproachCallingActivity calling = TestEnv.open(ApproachCallingActivity.class, call.intent);
		assertEquals("Lily", ((TextView) calling.findViewById(R.id.tv_name)).getText().toString());
		// The far end answers; after idling, the call timer view shows.
		assertTrue(FarEnd.answer());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, calling.findViewById(R.id.tv_time).getVisibility());
		calling.findViewById(R.id.btn_start).performClick();
		assertTrue(calling.isFinishing());
		// Hanging up finishes the calling screen with result code 30. That result is handed to
		// MainActivity by hand, after which matching starts again.
		assertEquals(30, shadowOf(calling).getResultCode());
		shadowOf(main).receiveResult(call.intent, 30, null);
		assertEquals("取消", start.getText().toString());
		matchArrives(main);
		assertEquals("Lily", text(main, R.id.tv_name));
	}

	@Test
	public void backingOutOfTheFilterPickersKeepsTheStoredChoices() {
		// Index 2 is 26-35 in the ages list and 10 km in the distances list, as the labels below
		// show.
		prefs.putIntAndCommit("icall_ages", 2, true);
		prefs.putIntAndCommit("icall_distances", 2, true);
		MainActivity main = openApproachTab();
		main.findViewById(R.id.ll_select).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		for (int picker : new int[] { R.id.btn_age, R.id.btn_arround }) {
			filter.findViewById(picker).performClick();
			// Backing out of each picker without a choice must leave the stored index as it was.
			ShadowDialog.getLatestDialog().onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("26-35岁", ((TextView) filter.findViewById(R.id.tv_age)).getText().toString());
		assertEquals("10公里以内", ((TextView) filter.findViewById(R.id.tv_arround)).getText().toString());
		filter.findViewById(R.id.btn_ok).performClick();
		assertEquals(2, prefs.getIntOrDefault("icall_ages", -1));
		assertEquals(2, prefs.getIntOrDefault("icall_distances", -1));
	}

	@Test
	public void offlineMatchOffersACallBackOrANewMatch() {
		// With LILY and TOM offline, the match comes as a MatchDialog instead of a profile.
		server.setOnline(LILY, false);
		server.setOnline(TOM, false);
		MainActivity main = openApproachTab();
		Button start = main.findViewById(R.id.btn_start);
		start.performClick();
		matchArrives(main);
		MatchDialog dialog = (MatchDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// a new match
		dialog.getCancelButton().performClick();
		assertFalse(dialog.isShowing());
		matchArrives(main);
		dialog = (MatchDialog) ShadowDialog.getLatestDialog();

		// the call-back call: the "33" prefix before the number
		dialog.getOkButton().performClick();
		Intent call = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ApproachCallingActivity.class.getName(), call.getComponent().getClassName());
		// The number is 33 followed by whichever offline user was matched.
		assertTrue(call.getStringExtra("phonenumber").matches("33139000002(02|03)"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aStrangersCallOpensTheCallInScreenWhichAnswersAndHangsUp() {
		server.setHeadImg(LILY, "upload/lily.png");
		// Creating ICallService starts NativeService, which the test then creates and starts by
		// hand with that intent.
		TestEnv.started(Robolectric.buildService(ICallService.class).create());
		Intent nativeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NativeService.class.getName(), nativeIntent.getComponent().getClassName());
		TestEnv.started(Robolectric.buildService(NativeService.class, nativeIntent).create().startCommand(0, 1));
		shadowOf(Looper.getMainLooper()).idle();

		// A call from 222286 plus LILY's number opens ApproachCallInActivity.
		FarEnd.ringIn("222286" + LILY);
		shadowOf(Looper.getMainLooper()).idle();
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ApproachCallInActivity.class.getName(), ring.getComponent().getClassName());
		ApproachCallInActivity callIn = TestEnv.open(ApproachCallInActivity.class, ring);
		// the caller's profile, looked up by the number behind the 222286 prefix
		assertTrue(TestEnv.waitFor(() -> "Lily".equals(
				((TextView) callIn.findViewById(R.id.tv_name)).getText().toString())));

		Button answer = callIn.findViewById(R.id.btn_start);
		// The first click answers and turns the button into hang-up; the second hangs up and
		// finishes the screen.
		assertEquals("接听", answer.getText().toString());
		answer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("挂断", answer.getText().toString());
		assertEquals(View.VISIBLE, callIn.findViewById(R.id.tv_time).getVisibility());
		answer.performClick();
		assertTrue(callIn.isFinishing());
		// ICallService.inCall is static, so it is cleared here before the next test.
		ICallService.inCall = false;
	}

	@Test
	public void waitScreenSendsTheFilterIndexAsTheOtherScreensDo() {
		// within 1 km (index 0): Lily, 3 km away, is left out; a shifted index would ask for 5 km
		server.setLocation(LILY, 31.595981, 120.332240);
		prefs.putIntAndCommit("icall_distances", 0, true);
		ApproachWaitActivity waiting = TestEnv.open(ApproachWaitActivity.class, null);
		assertTrue(TestEnv.waitFor(() -> "人来了,正在连接中...".equals(
				((TextView) waiting.findViewById(R.id.tv_number)).getText().toString())));
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		// With LILY moved out of range, TOM, still at the shared spot, is the match.
		assertEquals("Tom", ((TextView) waiting.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("抢陌", ((Button) waiting.findViewById(R.id.btn_start)).getText().toString());
	}
}
