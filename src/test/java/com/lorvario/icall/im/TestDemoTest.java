package com.lorvario.icall.im;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valriren.demo.TestDemoActivity;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.FarEnd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's test panel: it starts the SIP service and shows the registration and call states. */
@RunWith(RobolectricTestRunner.class)
public class TestDemoTest {

	@Test
	public void panelStartsTheServiceAndShowsRegistrationAndCallStates() {
		FarEnd.reset();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<TestDemoActivity> panel = Robolectric.buildActivity(TestDemoActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NativeService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NativeService.class, started).create().startCommand(0, 1);

		// the account registers with the softswitch
		if (!Engine.getInstance().isStarted()) {
			Engine.getInstance().start();
		}
		MyEngine.getInstance().getRegisterService().register("8613800000001", "secret1", app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Register OK"));

		FarEnd.ringIn("8613900000002");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("incoming call", ShadowToast.getTextOfLatestToast());
		FarEnd.hangUp();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("call terminated", ShadowToast.getTextOfLatestToast());

		panel.destroy();
		assertEquals(NativeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		FarEnd.reset();
	}

}
