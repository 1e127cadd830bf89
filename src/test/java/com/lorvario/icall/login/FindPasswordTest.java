/*
 * Tests the find-password screen against the stub backend. A click with no number shows a prompt
 * for one. For a known number, the stub sends an SMS that contains the password. A repeat click is
 * refused until 60 s of looper time have passed, after which the send works again.
 */
package com.lorvario.icall.login;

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
import static org.junit.Assert.assertTrue;

/** Finding the password from the login screen's link: sent by SMS, then blocked for 60 s. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class FindPasswordTest {

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void passwordIsSentOnceAMinute() throws Exception {
		BackendServer server = TestEnv.start();
		server.addUser("13955550001", "secret9");
		FindPassWordActivity activity = TestEnv.open(FindPassWordActivity.class, null);
		Screens.save(activity, "login-find-password.png");
		activity.findViewById(R.id.find_password).performClick();
		// With the number field still empty, the click only shows the prompt to enter a phone.
		assertEquals(activity.getString(R.string.register_input_phone), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.forget_username)).setText("13955550001");
		activity.findViewById(R.id.find_password).performClick();
		String sent = activity.getString(R.string.find_password_success);
		// The send may finish off the main thread, so the success toast is waited for.
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast(sent)));
		assertTrue(server.lastSms("13955550001").contains("secret9"));

		activity.findViewById(R.id.find_password).performClick();
		// An immediate second click is refused, and the latest toast text is expected to be empty.
		assertEquals("", ShadowToast.getTextOfLatestToast());
		// Advancing the looper clock by 60 s lifts the block, so the next click sends again.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		activity.findViewById(R.id.find_password).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast(sent)));
	}
}
