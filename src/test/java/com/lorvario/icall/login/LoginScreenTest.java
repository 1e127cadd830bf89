/*
 * Tests the login screen against a stub backend started in setUp. logIn types both fields and
 * presses the login button. An empty field is refused with its own toast and starts nothing. The
 * two links start the register and find-password screens. A user who already signed in today goes
 * straight to the main screen, and their head picture is fetched to external storage.
 */
package com.lorvario.icall.login;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's own rules; a good login and a wrong password are in api.LoginTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LoginScreenTest {
	private BackendServer server;
	private LoginActivity activity;

	@Before
	public void setUp() {
		server = TestEnv.start();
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
	public void emptyFieldsAreRefused() {
		// An empty username gets the username toast, even though a password was typed.
		logIn("", "pw");
		assertEquals(activity.getString(R.string.login_not_uname), ShadowToast.getTextOfLatestToast());
		logIn("13944440001", "");
		assertEquals(activity.getString(R.string.login_not_password), ShadowToast.getTextOfLatestToast());
		// One second of looper time must not start any activity after either refused login.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void linksOpenRegisterAndFindPassword() {
		activity.findViewById(R.id.now_register).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.forget_password).performClick();
		assertEquals(FindPassWordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLoginOpensTheMainScreenAndFetchesTheHeadPicture() throws Exception {
		String phone = "13944440002";
		server.addUser(phone, "pw");
		// A real 20x20 JPEG is written so that modifyInfo has a picture file to upload as the
		// user's head picture.
		File picture = File.createTempFile("head", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ServerApi.modifyInfo(activity, phone, "1", "Zhou", "sign", "40", "无锡", picture.getPath());
		// Logging in once through the API first means the screen's own login is expected to open
		// MainActivity rather than a reward screen.
		ServerApi.login(activity, phone, "pw", "120.3", "31.5", ""); // today's sign-in is taken

		logIn(phone, "pw");
		assertTrue(TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The picture set through modifyInfo is expected to be downloaded under the user's number
		// in icall/headpic after login.
		assertTrue(TestEnv.waitFor(() -> new File(Environment.getExternalStorageDirectory(),
				"icall/headpic/" + phone + "/headpic.jpg").exists()));
	}
}
