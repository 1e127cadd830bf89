/*
 * Drives the More tab of MainActivity for a user logged in with a known profile, before every
 * test. The tab is chosen with openMoreTab, which the test methods use again after preferences
 * change. The checks cover the profile header, the screen each button starts, and editing the
 * profile with a camera photo through to the server and back into the header. They also cover the
 * version check toast and the exit path, which is confirmed through a dialog and ends the process.
 */
package com.lorvario.icall.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.more.about.AboutActivity;
import com.lorvario.icall.more.account.AccountManagementActivity;
import com.lorvario.icall.more.callsettings.CallSettingsActivity;
import com.lorvario.icall.more.common.CommonSettingsActivity;
import com.lorvario.icall.more.individuation.IndividuationActivity;
import com.lorvario.icall.more.recharge.RechargeActivity;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab of the main screen: its profile header, its buttons, the version check and exit. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	private static final String PHONE = "13900000101";
	private MainActivity main;

	/** The main screen with its More tab (tab 4) chosen, as the user taps it. */
	static MainActivity openMoreTab() {
		MainActivity main = TestEnv.open(MainActivity.class, null);
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Before
	public void setUp() {
		MoreSession.loggedIn(PHONE, "pw101");
		main = openMoreTab();
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsTheProfileAndEachButtonOpensItsScreen() {
		assertEquals("Xiaoyu", text(R.id.tv_name));
		assertEquals(PHONE, text(R.id.tv_number));
		assertEquals("hello", text(R.id.tv_theme));
		assertEquals("25", text(R.id.tv_age));

		Object[][] targets = { { R.id.btn_account, AccountManagementActivity.class },
				{ R.id.btn_recharge, RechargeActivity.class }, { R.id.btn_individuation, IndividuationActivity.class },
				{ R.id.btn_call_settings, CallSettingsActivity.class }, { R.id.btn_share, ShareActivity.class },
				{ R.id.btn_common_settings, CommonSettingsActivity.class }, { R.id.btn_about, AboutActivity.class },
				{ R.id.rl_info, EditMyInfoActivity.class } };
		for (Object[] t : targets) {
			// getNextStartedActivity consumes the intent, so each loop pass checks only the
			// activity started by its own click.
			main.findViewById((Integer) t[0]).performClick();
			assertEquals(((Class<?>) t[1]).getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editingMyInfoWithAPhotoUpdatesTheServerAndTheHeader() throws Exception {
		main.findViewById(R.id.rl_info).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		EditMyInfoActivity edit = TestEnv.open(EditMyInfoActivity.class, open);
		// The profile stored sex "0", and the edit screen shows that as female. Choosing male
		// later makes the server's sex "1".
		assertTrue(((RadioButton) edit.findViewById(R.id.rb_female)).isChecked());
		assertEquals("Suzhou", ((EditText) edit.findViewById(R.id.et_area)).getText().toString());

		edit.findViewById(R.id.img_headpic).performClick();
		// Item 0 of the picture dialog starts the camera. Its result returns a 40x40 bitmap under
		// the "data" extra, as the camera does.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// an age too long for a number is refused like one out of range
		((EditText) edit.findViewById(R.id.et_age)).setText("123456789012");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("年龄超出限制，请重新尝试", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_age)).setText("25");
		((EditText) edit.findViewById(R.id.et_nickname)).setText("Xiaoyu2");
		edit.findViewById(R.id.rb_male).performClick();
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(TestEnv.waitFor(edit::isFinishing));
		// The edit screen finishes with result code 40. Delivering that code to the main screen
		// refreshes the header with the new name.
		assertEquals(40, shadowOf(edit).getResultCode());
		JSONObject profile = new JSONObject(ServerApi.getAccountInfo(edit, "86" + PHONE)).getJSONObject("value");
		assertEquals("Xiaoyu2", profile.getString("nickName"));
		assertEquals("1", profile.getString("sex"));
		assertEquals("Suzhou", profile.getString("region"));
		// A headImg under upload/head/ shows that the photo was uploaded along with the profile.
		assertTrue(profile.getString("headImg").contains("upload/head/"));

		shadowOf(main).receiveResult(open, 40, null);
		assertEquals("Xiaoyu2", text(R.id.tv_name));
	}

	@Test
	public void updateSaysTheAppIsTheNewestWhenTheServerHasThisVersion() {
		main.findViewById(R.id.btn_update).performClick();
		// The toast only comes once the server's answer has arrived, so the test polls for it.
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("当前已是最新版本")));
	}

	@Test
	public void exitAsksFirstThenStopsTheAppAndEndsItsProcess() {
		// Recorded kills are cleared so wasKilled reflects only this test.
		ShadowProcess.clearKilledProcesses();
		main.findViewById(R.id.btn_exit).performClick();
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// Until OK is pressed, the dialog is showing and the process is still alive.
		assertTrue(dialog.isShowing() && !ShadowProcess.wasKilled(Process.myPid()));
		dialog.getOkButton().performClick();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The main screen finds no number under USERNAME2: the tab's resume restores it from the login first, then reads the profile. */
	@Test
	public void theProfileIsReadWithTheNumberTheResumeRestores() {
		// The number is blanked and the tab reopened, so the header can only show the name if the
		// resume restores the number first.
		PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putStringAndCommit("USERNAME2", "", true);
		main = openMoreTab();
		assertEquals("Xiaoyu", text(R.id.tv_name));
	}
}
