/*
 * Each test starts the BackendServer with one registered user who has a profile. It opens
 * LoginActivity, types a phone number and password, and clicks login, then checks where the app
 * goes. tearDown destroys the opened screen so nothing from one test reaches the next.
 */
package com.lorvario.icall.api;

import android.content.Intent;
import android.widget.EditText;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.login.LoginActivity;
import com.lorvario.icall.more.SendMoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in on the real login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private BackendServer server;
	private LoginActivity activity;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.addUser("13900000021", "pw4321");
		server.setProfile("13900000021", "Li", "1", "30", "Wuxi", "hello");
		activity = TestEnv.open(LoginActivity.class, null);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private void logIn(String phone, String password) {
		((EditText) activity.findViewById(R.id.login_username)).setText(phone);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void registeredUserLogsInAndGetsTheSignInScreen() {
		logIn("13900000021", "pw4321");
		// The login reply comes on a request thread, so the main looper is run until the next
		// started activity is SendMoneyActivity.
		assertTrue(TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				&& SendMoneyActivity.class.getName().equals(
						shadowOf(activity).peekNextStartedActivity().getComponent().getClassName())));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The next screen gets the sign-in score as a string in money, and 2 as type.
		assertEquals(String.valueOf(BackendServer.SIGN_IN_SCORE), next.getStringExtra("money"));
		assertEquals(2, next.getIntExtra("type", 0));
		// The server holds the user as online under the number with 86 in front.
		assertTrue(server.isOnline("8613900000021"));
		// A successful login finishes the login screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		logIn("13900000021", "nope");
		// The toast shows the server's own text for a wrong password.
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("密码错误")));
		// A refused login leaves the login screen open.
		assertTrue(!activity.isFinishing());
	}
}
