/*
 * Tests the splash screen's automatic login against a stub backend that TestEnv starts for each
 * test. startWithSaved writes preferences and opens WelcomeActivity, advances the main looper 2 s,
 * and waits until some activity has been started. next then pops that start and checks its target.
 * Depending on the case, the splash leads to the reward screen, the main screen, the login screen,
 * or, with credentials passed as extras, the contact chooser. Each test uses its own phone number,
 * so users added to the server do not collide.
 */
package com.lorvario.icall.login;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.more.SendMoneyActivity;
import com.lorvario.icall.mutilcall.ChooseContactActivity;
import com.lorvario.icall.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash logs in by itself with saved or passed credentials and routes by the reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AutoLoginTest {
	/**
	 * This is the backend stub returned by TestEnv.start; each test adds its user, and a profile
	 * where needed, before the splash is opened.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestEnv.start();
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private WelcomeActivity startWithSaved(String phone, String password) {
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		// The flag is written together with the saved credentials, and with it set these tests
		// expect a login route rather than the guide StartTest sees on a first run.
		prefs.putBooleanAndCommit("icall_isfirst_start", true, true);
		prefs.putStringAndCommit("USERNAME2", phone, true);
		prefs.putStringAndCommit("PASSWORD2", password, true);
		WelcomeActivity welcome = TestEnv.open(WelcomeActivity.class, null);
		// Looper time is advanced by 2 s so delayed splash work runs; the login may finish off the
		// main thread, which is why a waitFor follows.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// peekNextStartedActivity leaves the intent queued, so next() can still pop and check it.
		assertTrue(TestEnv.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		return welcome;
	}

	private Intent next(android.app.Activity activity, Class<?> expected) {
		// getNextStartedActivity removes the intent, so successive calls see successive starts in
		// order.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void firstLoginOfTheDayShowsTheRewardThenTheMainScreen() throws Exception {
		server.addUser("13933330001", "pw1");
		server.setProfile("13933330001", "Wang", "1", "30", "无锡", "hey");
		WelcomeActivity welcome = startWithSaved("13933330001", "pw1");
		Intent reward = next(welcome, SendMoneyActivity.class);
		// The reward screen gets its case from the type extra: 2 here and 4 in the
		// incomplete-profile test; the 0 default would mean the extra is missing.
		assertEquals(2, reward.getIntExtra("type", 0));
		// the saved credentials stay saved for the next start
		assertEquals("13933330001", PrefsHelper.getInstance(welcome).getString("USERNAME2"));
		// After the auto-login the stub must count the user as online.
		assertTrue(server.isOnline("13933330001"));
		// the start image the reply names is fetched for the next splash
		assertTrue(TestEnv.waitFor(() -> new File(Environment.getExternalStorageDirectory(),
				"icall/startImg/startImg.jpg").exists()));

		SendMoneyActivity money = TestEnv.open(SendMoneyActivity.class, reward);
		// The reward screen shows the stub's sign-in score as text in tv_time.
		assertEquals(String.valueOf(BackendServer.SIGN_IN_SCORE),
				((TextView) money.findViewById(R.id.tv_time)).getText().toString());
		Screens.save(money, "login-reward.png");
		// Three seconds of looper time let the reward screen move on by itself; it goes to
		// MainActivity here and to EditInfoActivity when no profile is set.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next(money, MainActivity.class);
		assertTrue(money.isFinishing());
	}

	@Test
	public void incompleteProfileGoesThroughTheRewardToTheProfileScreen() {
		server.addUser("13933330002", "pw2");
		Intent reward = next(startWithSaved("13933330002", "pw2"), SendMoneyActivity.class);
		// With no setProfile call this user has no profile data, and the reward screen is expected
		// to get type 4.
		assertEquals(4, reward.getIntExtra("type", 0));
		SendMoneyActivity money = TestEnv.open(SendMoneyActivity.class, reward);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next(money, EditInfoActivity.class);
	}

	@Test
	public void secondLoginOfTheDayGoesStraightToTheMainScreen() {
		server.addUser("13933330003", "pw3");
		server.setProfile("13933330003", "Zhao", "0", "22", "无锡", "yo");
		// Two starts on one day: the first takes the reward, and the second must skip it and open
		// MainActivity directly.
		next(startWithSaved("13933330003", "pw3"), SendMoneyActivity.class);
		next(startWithSaved("13933330003", "pw3"), MainActivity.class);
	}

	@Test
	public void wrongSavedPasswordFallsBackToTheLoginScreen() {
		server.addUser("13933330004", "pw4");
		// The saved password is not the one the server holds, so the login fails and the splash
		// falls back to LoginActivity with a toast.
		WelcomeActivity welcome = startWithSaved("13933330004", "old");
		next(welcome, LoginActivity.class);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passedCredentialsAreSavedAndOpenTheContactChooser() {
		server.addUser("13933330005", "pw5");
		// Credentials passed as extras replace saved ones, and the test then expects them written
		// to PrefsHelper under USERNAME2 and PASSWORD2.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
				.putExtra("username", "13933330005").putExtra("password", "pw5");
		WelcomeActivity welcome = TestEnv.open(WelcomeActivity.class, start);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(TestEnv.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		next(welcome, ChooseContactActivity.class);
		assertEquals("13933330005", PrefsHelper.getInstance(welcome).getString("USERNAME2"));
		assertEquals("pw5", PrefsHelper.getInstance(welcome).getString("PASSWORD2"));
	}
}
