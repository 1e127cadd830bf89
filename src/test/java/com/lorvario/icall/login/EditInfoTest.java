/*
 * Tests the profile screen that a newly registered user reaches. setUp starts the stub backend,
 * adds the user and an area for the number's prefix, and sets the ICallApplication statics before
 * opening the screen. The first test fills every field and supplies a head picture by returning a
 * bitmap as the activity result. It then saves and checks the main-screen start, the local picture
 * file, the saved preferences and the account as the server stores it. The second test checks the
 * client-side age limit.
 */
package com.lorvario.icall.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile, as a newly registered user arrives on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class EditInfoTest {
	private static final String PHONE = "13922220001";
	private BackendServer server;
	private EditInfoActivity activity;

	@Before
	public void setUp() {
		server = TestEnv.start();
		server.addUser(PHONE, "pw1234");
		// 139222 is the first six digits of PHONE (13922220001), which is the prefix the area
		// lookup is expected to match.
		server.setArea("139222", "无锡");
		// as the register screen leaves them
		ICallApplication.phoneNumber = PHONE;
		// Both statics are in place before the activity is opened, so they are set whenever the
		// screen reads them.
		ICallApplication.password = "pw1234";
		activity = TestEnv.open(EditInfoActivity.class, null);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private EditText edit(int id) {
		return (EditText) activity.findViewById(id);
	}

	@Test
	public void profileWithPictureIsSavedUploadedAndOpensTheMainScreen() throws Exception {
		// the area comes from the number lookup and stays locked
		assertTrue(TestEnv.waitFor(() -> "无锡".equals(edit(R.id.et_area).getText().toString())));
		// The area field is locked after the lookup, so typing into it must leave the looked-up
		// value.
		edit(R.id.et_area).setText("北京");
		assertEquals("无锡", edit(R.id.et_area).getText().toString());

		edit(R.id.et_nickname).setText("Xiao");
		edit(R.id.et_theme).setText("hi there");
		edit(R.id.et_age).setText("25");
		((RadioButton) activity.findViewById(R.id.rb_female)).setChecked(true);

		// head picture: the album with crop hands back the cropped bitmap
		activity.findViewById(R.id.img_headpic).performClick();
		// Item 1 of the picture dialog is the album-with-crop choice; the intent it starts for a
		// result must be ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the same intent leaves the started list too, so the wait below is for the next screen
		assertEquals(pick, shadowOf(activity).getNextStartedActivity());
		// The crop result comes back as a Bitmap in the data extra; a 40x40 red bitmap is enough
		// for the screen to save and upload.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// receiveResult routes the result to the activity with RESULT_OK for the request the pick
		// intent was started with.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Screens.save(activity, "login-edit-info.png");

		activity.findViewById(R.id.btn_save).performClick();
		// Saving and uploading finish off the main thread, so the test waits until the next screen
		// is started.
		assertTrue(TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "icall/headpic/" + PHONE + "/headpic.jpg").exists());
		PrefsHelper prefs = PrefsHelper.getInstance(activity);
		// The female radio button is stored as "0", locally under icall_sex_ plus the number and
		// in the server's sex field below.
		assertEquals("0", prefs.getString("icall_sex_" + PHONE));
		assertEquals(PHONE, prefs.getString("USERNAME2"));
		assertEquals("pw1234", prefs.getString("PASSWORD2"));

		// The account is read back through the app's own API, so the checks cover what the server
		// stored, including a headImg path containing upload/.
		JSONObject info = new JSONObject(ServerApi.getAccountInfo(activity, PHONE)).getJSONObject("value");
		assertEquals("Xiao", info.getString("nickName"));
		assertEquals("0", info.getString("sex"));
		assertEquals("无锡", info.getString("region"));
		assertTrue(info.getString("headImg").contains("upload/"));
	}

	@Test
	public void ageOutsideSixteenToEightyIsRefused() {
		edit(R.id.et_nickname).setText("Xiao");
		edit(R.id.et_theme).setText("hi there");
		edit(R.id.et_area).setText("无锡");
		// 15 and 81 sit just outside the allowed 16 to 80, and a non-numeric value gets the same
		// refusal toast.
		edit(R.id.et_age).setText("15");
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("年龄超出限制，请重新尝试", ShadowToast.getTextOfLatestToast());
		edit(R.id.et_age).setText("81");
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("年龄超出限制，请重新尝试", ShadowToast.getTextOfLatestToast());
		edit(R.id.et_age).setText("abc");
		activity.findViewById(R.id.btn_save).performClick();
		assertEquals("年龄超出限制，请重新尝试", ShadowToast.getTextOfLatestToast());
		// After a second of looper time no activity may have been started, so none of the refused
		// saves went through.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
