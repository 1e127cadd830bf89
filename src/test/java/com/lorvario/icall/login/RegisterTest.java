/*
 * Tests registering a new number. setUp opens the login screen, clicks its register link, and
 * opens RegisterActivity with the intent that link started. The main test asks for a code and
 * waits for the button countdown. It then sends a phone-state broadcast so the screen fills in the
 * code itself, enters the passwords, accepts the terms and registers. It expects EditInfoActivity,
 * the password stored on the server, and the register screen finishing. Other tests cover the
 * terms checkbox, mismatched passwords and the terms page.
 */
package com.lorvario.icall.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new number from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class RegisterTest {
	private BackendServer server;
	private RegisterActivity activity;

	@Before
	public void setUp() {
		server = TestEnv.start();
		LoginActivity login = TestEnv.open(LoginActivity.class, null);
		login.findViewById(R.id.now_register).performClick();
		// The intent is popped from the login screen's started list and reused, so the register
		// screen opens exactly as the link starts it.
		Intent next = shadowOf(login).getNextStartedActivity();
		activity = TestEnv.open(RegisterActivity.class, next);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void newNumberRegistersWithTheIssuedCodeFilledInByThePhoneWatcher() throws Exception {
		String phone = "13911110001";
		type(R.id.register_username, phone);
		Button getCode = (Button) activity.findViewById(R.id.get_code);
		getCode.performClick();
		// The get-code button text turns into a countdown, checked by its last character, and the
		// button stays disabled while it runs.
		assertTrue(TestEnv.waitFor(() -> getCode.getText().toString().endsWith("秒")));
		assertFalse(getCode.isEnabled());
		// The code the stub sent by SMS is kept here to compare with what the screen fills in.
		String code = server.lastSmsCode(phone);

		// the call that brings the code ends: the watcher asks the server for it and fills it in
		activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		// Three seconds of looper time pass after the broadcast before the test waits for the code
		// field.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		EditText codeInput = (EditText) activity.findViewById(R.id.register_code);
		assertTrue(TestEnv.waitFor(() -> code.equals(codeInput.getText().toString())));

		type(R.id.register_password, "pw1234");
		type(R.id.register_password_confirm, "pw1234");
		((CheckBox) activity.findViewById(R.id.checkBox_service)).setChecked(true);
		Screens.save(activity, "login-register.png");
		activity.findViewById(R.id.register).performClick();
		// Registration finishes off the main thread, so the test waits for the next screen.
		assertTrue(TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(EditInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("pw1234", server.password(phone));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void termsMustBeAcceptedAndPasswordsMustMatch() {
		type(R.id.register_username, "13911110002");
		type(R.id.register_code, "123456");
		type(R.id.register_password, "pw1234");
		type(R.id.register_password_confirm, "pw9999");
		activity.findViewById(R.id.register).performClick();
		// With the terms box unchecked, the click leaves an empty latest toast text and does not
		// compare the passwords.
		assertEquals("", ShadowToast.getTextOfLatestToast());

		((CheckBox) activity.findViewById(R.id.checkBox_service)).setChecked(true);
		activity.findViewById(R.id.register).performClick();
		// Once the terms are accepted, the mismatch between the two passwords is what gets
		// reported.
		assertEquals(activity.getString(R.string.register_not_same), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A null password from the stub means no account was created for the number.
		assertNull(server.password("13911110002"));
	}

	@Test
	public void termsLinkShowsTheTerms() throws Exception {
		activity.findViewById(R.id.register_terms).performClick();
		ServiceActivity terms = TestEnv.open(ServiceActivity.class,
				shadowOf(activity).getNextStartedActivity());
		String text = ((android.widget.TextView) terms.findViewById(R.id.tv_content)).getText().toString();
		// More than 20 characters means the terms page shows real content rather than an empty
		// view.
		assertTrue(text.length() > 20);
		Screens.save(terms, "login-terms.png");
	}
}
