/*
 * Covers the entries of CommonSettingsActivity for a logged-in user: the message reminder switch,
 * paged messages, local call recordings and server meeting recordings. setUp opens the screen
 * against a fresh session before every test. Entry views are opened with tap, which idles the main
 * looper. Confirmation dialogs are accepted with confirm, which clicks OK on the most recent
 * ConfirmDialog. Results that depend on the server are polled with TestEnv.waitFor because the
 * replies arrive asynchronously.
 */
package com.lorvario.icall.more;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.more.common.CommonSettingsActivity;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.utils.VoiceRecorder;
import com.lorvario.icall.view.dialog.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common settings (More > common settings): message reminder, my messages, call recordings, meeting recordings. */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingsTest {
	/**
	 * The recording tests also use this number as the prefix of the recording file names.
	 */
	private static final String PHONE = "13900000131";
	private BackendServer server;
	private CommonSettingsActivity screen;

	@Before
	public void setUp() {
		server = MoreSession.loggedIn(PHONE, "pw131");
		screen = TestEnv.open(CommonSettingsActivity.class, null);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * This assumes the latest dialog is a ConfirmDialog. Any other dialog class makes the cast
	 * fail.
	 */
	private void confirm() {
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
	}

	@Test
	public void theMessageReminderIsSwitchedOnTheServer() {
		CheckBox remind = (CheckBox) screen.findViewById(R.id.cb_message_remind);
		// The reminder starts checked. Each click flips the server's system-message flag, and
		// turning it off is also saved under icall_is_remind.
		assertTrue(remind.isChecked());
		remind.performClick();
		assertTrue(TestEnv.waitFor(() -> !server.sysMsgOpen(PHONE)));
		assertFalse(PrefsHelper.getInstance(screen).getBooleanOrDefault("icall_is_remind", true));
		remind.performClick();
		assertTrue(TestEnv.waitFor(() -> server.sysMsgOpen(PHONE)));
	}

	@Test
	public void myMessagesComeFromTheServerAndPageIn() {
		for (int i = 0; i < 25; i++)
			server.addPushMessage(PHONE, "消息" + i);
		tap(R.id.ll_my_message);
		ListView list = (ListView) screen.findViewById(R.id.lv_message);
		// Messages 0 to 24 are added, and the first page shows 20 of them plus the footer row,
		// giving 21. Message 24 comes first because it was added last.
		assertTrue(TestEnv.waitFor(() -> list.getCount() == 21));
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content);
		assertEquals("消息24", first.getText().toString());
		// a refused page ends the loading and is asked for again by the next tap
		TextView more = (TextView) list.getAdapter().getView(20, null, list);
		// The next myPushMessage call is refused, so the first tap on the footer fails.
		server.failNext("myPushMessage", "10");
		more.performClick();
		String normal = screen.getString(R.string.xlistview_footer_hint_normal);
		// After the failure the footer returns to its normal hint, which shows loading has ended
		// and another tap can retry.
		assertTrue(TestEnv.waitFor(() -> more.getText().toString().equals(normal)));
		more.performClick();
		// The retry loads the remaining 5 messages: 25 rows plus the footer.
		assertTrue(TestEnv.waitFor(() -> list.getCount() == 26));
	}

	@Test
	public void aCallRecordingPlaysIsDeletedAndTheRestCleared() throws Exception {
		// where the call screen's recorder writes, named as it names them
		File one = new File(new VoiceRecorder(PHONE + "_20240102_130405").filePath);
		File two = new File(new VoiceRecorder(PHONE + "_20240103_090000").filePath);
		one.getParentFile().mkdirs();
		// Empty files are enough, because the list is built from file names and no audio is read.
		assertTrue(one.createNewFile() && two.createNewFile());
		tap(R.id.ll_call_records);
		ListView list = (ListView) screen.findViewById(R.id.lv_call_records);
		assertEquals(2, list.getCount());
		assertFalse(screen.findViewById(R.id.tv_none).isShown());
		View row = list.getChildAt(0);
		// tv_time holds the file path. tv_name holds the time formatted from the file name, and
		// either of the two files may be listed first.
		File shown = new File(((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_name)).getText().toString().matches("2024-01-0[23]  \\d\\d:\\d\\d:\\d\\d"));

		row.findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file://" + shown.getPath(), play.getDataString());
		assertEquals("audio/*", play.getType());

		// A long click followed by OK deletes just that file, so one entry is left.
		row.performLongClick();
		confirm();
		assertFalse(shown.exists());
		assertEquals(1, list.getAdapter().getCount());

		// Clearing removes both files and shows tv_none in place of the list.
		tap(R.id.btn_clear);
		confirm();
		assertFalse(one.exists() || two.exists());
		assertTrue(screen.findViewById(R.id.tv_none).isShown());
		// clearing the empty list only says so and closes the dialog
		tap(R.id.btn_clear);
		confirm();
		assertTrue(ShadowToast.showedToast("暂无录音记录"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void meetingRecordingsComeFromTheServerAndPlay() throws Exception {
		// The addMem reply carries the new conference number in its errmsg field.
		JSONObject add = new JSONObject().put("action", "meeting").put("method", "addMem").put("params",
				new JSONObject().put("confno", "000000").put("hostphone", "86" + PHONE).put("hostphonename", "Xiaoyu")
						.put("paramslist", new JSONArray().put(new JSONObject().put("name", "A").put("phoneNum", "8613800000001"))));
		String confno = new JSONObject(ServerApi.sendParams(add)).getString("errmsg");
		// Sending states "4" and then "40" for the conference leaves the backend with a recording
		// for the host, whose URL the test reads back.
		for (String state : new String[] { "4", "40" })
			ServerApi.sendParams(new JSONObject().put("action", "meeting").put("method", "meetingGlobl").put("params",
					new JSONObject().put("confno", confno).put("state", state)));
		String recordFile = server.recordFiles(PHONE).get(0).getString("recordFile");

		tap(R.id.ll_metting_records);
		ListView list = (ListView) screen.findViewById(R.id.ll_meeting_records);
		assertTrue(TestEnv.waitFor(() -> list.getChildCount() == 1));
		list.getChildAt(0).findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// Play opens the recording's server URL as the intent data.
		assertEquals(recordFile, play.getDataString());

		// A long click only opens a ConfirmDialog here. The test never confirms it.
		list.getChildAt(0).performLongClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
	}
}
