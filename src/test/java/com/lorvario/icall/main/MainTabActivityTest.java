/*
 * Runs MainTabActivity under Robolectric, using the real TabActivity and TabHost code enabled by
 * the shadows in the Config, against a backend started through TestEnv. The test first gives the
 * backend a user whose profile and JPEG head picture are uploaded through ServerApi. It also
 * commits that user's credentials to preferences, so the activity opens already logged in. It then
 * walks all five tabs and waits for the profile and picture to reach the device. Finally it shows
 * and hides the dial bar through the "com.icall.dial" broadcast, which is paired with
 * ICallApplication.dialInput.
 */
package com.lorvario.icall.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainTabActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.login.Screens;
import com.lorvario.icall.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older main screen: a TabActivity with the five tab activities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi",
		shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
				RealTabShadows.NoSandbox.class })
public class MainTabActivityTest {

	// JUnit runs this after every test, including one whose assertion failed, so the environment
	// from TestEnv.start is always closed.
	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void opensWithItsTabsRefreshesTheProfileAndShowsTheDialBarWhileANumberIsTyped() throws Exception {
		BackendServer server = TestEnv.start();
		server.addUser("13977770001", "pw7");
		// A real 20x20 JPEG on disk gives modifyInfo an image it can actually upload as the head
		// picture.
		File picture = File.createTempFile("head", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picture path is the last argument. The waits further down expect this name and this
		// picture to end up on the device.
		ServerApi.modifyInfo(RuntimeEnvironment.getApplication(), "13977770001", "0", "Qian", "hello", "28", "无锡",
				picture.getPath());
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		// Both values are committed before the activity opens, so it finds a logged-in user when
		// it starts.
		prefs.putStringAndCommit("login_username", "13977770001", true);
		prefs.putStringAndCommit("login_password", "pw7", true);

		MainTabActivity activity = TestEnv.open(MainTabActivity.class, null);
		assertEquals(5, MainTabActivity.tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < 5; i++) {
			// Switching tabs starts that tab's activity through the LocalActivityManager. Idling
			// the main looper lets that start finish before the class check below.
			MainTabActivity.tabHost.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			// Tab i must host the i-th class of activityClasses, so the tab order and that array
			// have to stay in step.
			assertEquals(ICallApplication.activityClasses[i].getName(),
					activity.getLocalActivityManager().getCurrentActivity().getClass().getName());
			Screens.save(activity, "main-tabactivity-" + i + ".png");
		}
		// the profile and head picture are refreshed from the server
		assertTrue(TestEnv.waitFor(() -> "Qian".equals(prefs.getString("icall_name_13977770001"))));
		// The head picture is stored under external storage at icall/headpic/<number>/headpic.jpg.
		assertTrue(TestEnv.waitFor(() -> new File(Environment.getExternalStorageDirectory(),
				"icall/headpic/13977770001/headpic.jpg").exists()));

		// Any non-empty dialInput, here "12", followed by the broadcast should replace the tab
		// widget with the ll_dial bar.
		ICallApplication.dialInput = "12";
		activity.sendBroadcast(new Intent("com.icall.dial"));
		ShadowLooper.idleMainLooper();
		// The dial bar is a sibling of the tab widget, so it is looked up from the widget's parent
		// view.
		View dialBar = ((View) MainTabActivity.tabHost.getTabWidget().getParent()).findViewById(R.id.ll_dial);
		assertEquals(View.VISIBLE, dialBar.getVisibility());
		assertEquals(View.GONE, MainTabActivity.tabHost.getTabWidget().getVisibility());
		// Emptying the input and sending the same broadcast again should hide the bar.
		ICallApplication.dialInput = "";
		activity.sendBroadcast(new Intent("com.icall.dial"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, dialBar.getVisibility());
	}
}
