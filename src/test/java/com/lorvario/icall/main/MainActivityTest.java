/*
 * Tests the main screen for a user who is both saved in preferences and present on the stub
 * backend. open() starts MainActivity and idles the main looper once so queued work runs. Tests
 * reach the tabs through the static MainActivity.tabHost. They cover five tabs whose fragments are
 * tagged by tab index, a dial bar that replaces the tab host once digits are typed, the call and
 * keyboard keys, the back key going home, an update offered for a newer server version, and tab
 * colours read from a skin folder plus a colour config in preferences.
 */
package com.lorvario.icall.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.contactcall.ApproachFragment;
import com.lorvario.icall.contactcall.ContactListFragment;
import com.lorvario.icall.contactcall.DialFragment;
import com.lorvario.icall.contactcall.MoreFragment;
import com.lorvario.icall.contactcall.MutilCallFragment;
import com.lorvario.icall.login.Screens;
import com.lorvario.icall.others.CallingActivity;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: five fragment tabs, the dial bar, the version check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MainActivityTest {
	private static final String PHONE = "13966660001";
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.addUser(PHONE, "pw6");
		server.setProfile(PHONE, "Sun", "1", "33", "无锡", "sign");
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putStringAndCommit("USERNAME2", PHONE, true);
		// Saved credentials let the screen find its user when opened; each test can add more
		// server or preference state before calling open().
		prefs.putStringAndCommit("PASSWORD2", "pw6", true);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private MainActivity open() {
		MainActivity activity = TestEnv.open(MainActivity.class, null);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void showsFiveTabsAndEachTabOpensItsFragment() throws Exception {
		MainActivity activity = open();
		// tabHost is static, so it refers to the MainActivity opened most recently in the test.
		assertEquals(5, MainActivity.tabHost.getTabWidget().getTabCount());
		String[] names = activity.getResources().getStringArray(R.array.main_tab_names);
		Class<?>[] fragments = { DialFragment.class, MutilCallFragment.class, ContactListFragment.class,
				ApproachFragment.class, MoreFragment.class };
		for (int i = 0; i < 5; i++) {
			View tab = MainActivity.tabHost.getTabWidget().getChildTabViewAt(i);
			assertEquals(names[i], ((TextView) tab.findViewById(R.id.tv_maintab_text)).getText().toString());
			MainActivity.tabHost.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			// Fragments are tagged by their tab index: tab 3 is found under "3" and must be an
			// ApproachFragment.
			Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			assertTrue(fragments[i].isInstance(shown));
			// The fragment must have a view that is attached to a parent, not merely be created.
			assertTrue(shown.getView() != null && shown.getView().getParent() != null);
			Screens.save(activity, "main-tab-" + i + ".png");
		}
	}

	@Test
	public void typedDigitsSwapInTheDialBarAndDeleteClearsIt() throws Exception {
		MainActivity activity = open();
		// The dial bar is a sibling of the tab host, so it is looked up from the tab host's
		// parent.
		View dialBar = ((View) MainActivity.tabHost.getParent()).findViewById(R.id.ll_dial);
		activity.findViewById(R.id.key_1).performClick();
		activity.findViewById(R.id.key_3).performClick();
		activity.findViewById(R.id.key_8).performClick();
		EditText number = (EditText) activity.findViewById(R.id.dial_number);
		// Keys 1, 3 and 8 give "138", and typed digits swap the tab host out for the dial bar.
		assertEquals("138", number.getText().toString());
		assertEquals(View.VISIBLE, dialBar.getVisibility());
		assertEquals(View.GONE, MainActivity.tabHost.getVisibility());
		Screens.save(activity, "main-dial-bar.png");

		// btn_del removes the last digit ("138" becomes "13"); a long press on ll_del clears the
		// number and brings the tab host back.
		activity.findViewById(R.id.btn_del).performClick();
		assertEquals("13", number.getText().toString());
		activity.findViewById(R.id.ll_del).performLongClick();
		assertEquals("", number.getText().toString());
		assertEquals(View.GONE, dialBar.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.tabHost.getVisibility());
	}

	@Test
	public void callKeyCallsTheTypedNumberAndTheKeyboardKeyTogglesThePad() {
		MainActivity activity = open();
		View pad = activity.findViewById(R.id.dial_layout);
		activity.findViewById(R.id.key_5).performClick();
		// Each press of the keyboard key flips the pad between GONE and VISIBLE.
		activity.findViewById(R.id.btn_keyboard).performClick();
		assertEquals(View.GONE, pad.getVisibility());
		activity.findViewById(R.id.btn_keyboard).performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
		// tab 0 pressed again toggles the pad too
		MainActivity.tabHost.getTabWidget().getChildAt(0).performClick();
		assertEquals(View.GONE, pad.getVisibility());
		MainActivity.tabHost.getTabWidget().getChildAt(0).performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());

		// The call key starts CallingActivity with the typed digits in the phonenumber extra and
		// empties the dial field.
		activity.findViewById(R.id.ll_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("5", call.getStringExtra("phonenumber"));
		assertEquals("", ((EditText) activity.findViewById(R.id.dial_number)).getText().toString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key starts the home launcher instead of finishing the screen.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void newerVersionOnTheServerBringsTheUpdateDialogAndDownloads() throws Exception {
		// Publishing version 9.9 with a 4096-byte package makes the server newer than the app, and
		// 5 s of looper time let the version check run.
		server.publishVersion("9.9", new byte[4096]);
		MainActivity activity = open();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
		ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
		Screens.save(offer.getWindow().getDecorView(), "main-update.png");
		// OK on the offer opens a separate download dialog, which must already be showing.
		offer.getOkButton().performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download != offer && download.isShowing());
		// the progress is counted in a locale that writes decimals with a comma too
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertTrue(TestEnv.waitFor(() -> !download.isShowing()));
		} finally {
			// The default locale is restored in finally, so a failed wait cannot leave GERMANY in
			// place for later tests.
			Locale.setDefault(locale);
		}
		// When the download dialog closes, its percent text must read exactly 100%.
		assertEquals("100%", ((TextView) download.findViewById(R.id.percent)).getText().toString());
		assertFalse(offer.isShowing());
	}

	@Test
	public void skinColoursTheTabsAndTheSelectedTabFollowsTheChoice() throws Exception {
		File skin = new File(Environment.getExternalStorageDirectory(), "icall/skin/2");
		skin.mkdirs();
		// The skin folder gets an 8x8 PNG for every tab image name, so each one the screen loads
		// exists.
		for (String name : new String[] { "main_tab_bottom", "tab_dial_up", "tab_dial_down_h", "tab_mutil",
				"tab_mutil_h", "tab_contact", "tab_contact_h", "tab_dashan", "tab_dashan_h", "tab_more",
				"tab_more_h", "tab_del", "tab_del_h" }) {
			try (FileOutputStream out = new FileOutputStream(new File(skin, name + ".png"))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		// curSkin 2 selects icall/skin/2, and the colour config gives the normal tab text colour
		// (#111111) and the selected one (#ff0000).
		prefs.putIntAndCommit("curSkin", 2, true);
		prefs.putStringAndCommit("icall_color_cfg",
				"{\"theme\":{\"tab_font_color\":\"#111111\",\"tab_font_color_h\":\"#ff0000\"}}", true);
		open();
		// Tab 0 is current on opening, so its text is red and tab 2's is #111111; after switching
		// to tab 2 the two colours swap.
		assertEquals(Color.RED, tabText(0).getCurrentTextColor());
		assertEquals(Color.parseColor("#111111"), tabText(2).getCurrentTextColor());
		MainActivity.tabHost.setCurrentTab(2);
		assertEquals(Color.RED, tabText(2).getCurrentTextColor());
		assertEquals(Color.parseColor("#111111"), tabText(0).getCurrentTextColor());
	}

	private TextView tabText(int index) {
		return (TextView) MainActivity.tabHost.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_maintab_text);
	}
}
