/*
 * Checks that the two switches in CallSettingsActivity are saved to preferences, and that turning
 * off number display changes the number a call dials. Before opening the screen, the test starts
 * ICallService and then NativeService from the intent it queued, and waits until a SIP user is
 * registered. A call is then placed through CallingOutActivity, and its session's remote URI is
 * examined.
 */
package com.lorvario.icall.more;

import android.content.Intent;
import android.widget.CheckBox;

import com.lorvario.icall.ICallService;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.call.CallingOutActivity;
import com.lorvario.icall.more.callsettings.CallSettingsActivity;
import com.lorvario.icall.utils.PrefsHelper;

import com.valriren.smartphone.NativeService;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call settings (More > call settings): its two switches are the settings the call screens read. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void theSwitchesAreSavedAndHidingMyNumberChangesWhatTheCallScreenDials() {
		MoreSession.loggedIn("13900000141", "pw141");
		// the background SIP service registered, as login leaves it
		FarEnd.reset();
		TestEnv.started(Robolectric.buildService(ICallService.class).create());
		// NativeService is built from the next service intent the application started, presumably
		// the one ICallService.create queued.
		TestEnv.started(Robolectric.buildService(NativeService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1));
		assertTrue(TestEnv.waitFor(() -> FarEnd.registeredUser() != null));
		CallSettingsActivity settings = TestEnv.open(CallSettingsActivity.class, null);
		CheckBox callBack = (CheckBox) settings.findViewById(R.id.cb_call_back);
		CheckBox showNumber = (CheckBox) settings.findViewById(R.id.cb_auto_show);
		// Both switches start checked when nothing has been saved yet.
		assertTrue(callBack.isChecked() && showNumber.isChecked());

		callBack.performClick();
		showNumber.performClick();
		// The preferences are read with a default of true, so false here proves each click wrote
		// its value.
		assertFalse(PrefsHelper.getInstance(settings).getBooleanOrDefault("icall_call_back", true));
		assertFalse(PrefsHelper.getInstance(settings).getBooleanOrDefault("icall_auto_show", true));
		settings.findViewById(R.id.btn_back).performClick();
		assertTrue(settings.isFinishing());

		Intent call = new Intent(settings, CallingOutActivity.class).putExtra("phonenumber", "13800000141");
		TestEnv.open(CallingOutActivity.class, call);
		String uri = NgnAVSession.getSession(CallingOutActivity.sessionId).getRemotePartyUri();
		// The URI without its four-character scheme prefix and its @domain leaves the dialed user
		// part. With number display off, that part is "999" followed by the number.
		assertEquals("99913800000141", uri.substring(4, uri.indexOf('@')));

		settings = TestEnv.open(CallSettingsActivity.class, null);
		// Reopening the screen shows the saved state rather than the default.
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_auto_show)).isChecked());
	}
}
