package com.lorvario.icall.login;

import android.content.Intent;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.view.MyScrollLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the guide on the first run, the login screen after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest {

	@Before
	public void setUp() {
		TestEnv.start();
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void firstRunShowsTheGuideThenTheLoginScreen() throws Exception {
		WelcomeActivity welcome = TestEnv.open(WelcomeActivity.class, null);
		Screens.save(welcome, "login-welcome.png");
		// Idling two seconds lets the splash's delayed start run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once it starts the next screen.
		assertTrue(welcome.isFinishing());

		InstructionActivity guide = TestEnv.open(InstructionActivity.class, next);
		Screens.save(guide, "login-guide.png");
		MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.ScrollLayout);
		// the second dot moves to the second page, which stays in the guide
		((android.view.ViewGroup) guide.findViewById(R.id.llayout)).getChildAt(1).performClick();
		// The dot of the current page is the one disabled.
		assertFalse(((android.view.ViewGroup) guide.findViewById(R.id.llayout)).getChildAt(1).isEnabled());
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
		// the last page leaves the guide for the login screen
		pages.snapToScreen(2);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// later starts without saved credentials go straight to the login screen
		WelcomeActivity again = TestEnv.open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		Screens.save(TestEnv.open(LoginActivity.class, null), "login-login.png");
	}
}
