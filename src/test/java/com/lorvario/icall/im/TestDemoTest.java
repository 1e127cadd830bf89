/*
 * Drives the SDK test panel under Robolectric against the scripted far end FarEnd and checks the
 * toasts the panel shows. Each test resets FarEnd, opens the panel, reads the service start the
 * panel asked for, and runs NativeService by hand through TestEnv.started. After each step the
 * main looper is idled, so posted callbacks show their toasts before the assertions run. The first
 * test drives registration and an incoming call from code; the second drives the same flow through
 * the panel's buttons and ends with a history count.
 */
package com.lorvario.icall.im;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.jarfile.R;
import com.lorvario.icall.TestEnv;
import com.valriren.demo.TestDemoActivity;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.FarEnd;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's test panel: it starts the SIP service, shows the registration and call states, and its buttons drive the SDK. */
@RunWith(RobolectricTestRunner.class)
public class TestDemoTest {

	@After
	public void tearDown() {
		TestEnv.close();
		// FarEnd is reset here as well as at the start of each test, so a scripted call left by a
		// failed test cannot carry into the next one.
		FarEnd.reset();
	}

	@Test
	public void panelStartsTheServiceAndShowsRegistrationAndCallStates() {
		FarEnd.reset();
		Application app = RuntimeEnvironment.getApplication();
		TestDemoActivity panel = TestEnv.open(TestDemoActivity.class, null);
		// The panel asked for this start when it opened, so the next started service on the shadow
		// application must be NativeService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NativeService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so the service is built, created
		// and given one start command with start id 1, and the resulting controller is handed to
		// TestEnv.started.
		TestEnv.started(Robolectric.buildService(NativeService.class, started).create().startCommand(0, 1));

		// the account registers with the softswitch
		if (!Engine.getInstance().isStarted()) {
			// The guard keeps an engine that is already running from being started a second time
			// before registration.
			Engine.getInstance().start();
		}
		MyEngine.getInstance().getRegisterService().register("8613800000001", "secret1", app);
		// Idling runs the callbacks posted by the registration, so the toast already exists when
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Register OK"));

		// The far end rings the registered account; the idle that follows lets the panel post its
		// incoming-call toast.
		FarEnd.ringIn("8613900000002");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("incoming call", ShadowToast.getTextOfLatestToast());
		FarEnd.hangUp();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("call terminated", ShadowToast.getTextOfLatestToast());

		// Destroying the panel must also stop the service it started, so NativeService is expected
		// at the head of the stopped-service queue.
		TestEnv.controller(panel).destroy();
		assertEquals(NativeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void buttonsRegisterCallHangUpAndCountHistory() {
		FarEnd.reset();
		TestDemoActivity demo = TestEnv.open(TestDemoActivity.class, null);
		TestEnv.started(Robolectric.buildService(NativeService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1));

		((EditText) demo.findViewById(R.id.et_account)).setText("8613800000001");
		((EditText) demo.findViewById(R.id.et_password)).setText("secret1");
		// The account fields are applied with bn_ok before bn_register is pressed; the test keeps
		// that order.
		demo.findViewById(R.id.bn_ok).performClick();
		demo.findViewById(R.id.bn_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The check goes beyond the toast: FarEnd must have seen this user register.
		assertEquals("8613800000001", FarEnd.registeredUser());
		assertTrue(ShadowToast.showedToast("Register OK"));

		// The history is cleared first, so the final count is exactly the one call placed below.
		demo.findViewById(R.id.bn_deleteall).performClick();
		((EditText) demo.findViewById(R.id.et_phonenum)).setText("13900000002");
		demo.findViewById(R.id.bn_dialyuyin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled before this call, so the dial has been processed when the far end is
		// asked to answer.
		assertTrue(FarEnd.answer());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("call connected", ShadowToast.getTextOfLatestToast());
		demo.findViewById(R.id.bn_hangup).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("call terminated", ShadowToast.getTextOfLatestToast());
		demo.findViewById(R.id.bn_getallhis).performClick();
		// No idle comes before this check, so the history-count toast is expected from the click
		// itself.
		assertEquals("history 1", ShadowToast.getTextOfLatestToast());
	}

}
