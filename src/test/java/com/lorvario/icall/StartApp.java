package com.lorvario.icall;

import android.app.Activity;
import android.content.Intent;

import com.lorvario.icall.login.InstructionActivity;
import com.lorvario.icall.login.Screens;
import com.lorvario.icall.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the stand-ins up, the app booted through its manifest (Application, then the launcher), run as a
 * new user sees it. Prints each activity it reaches and saves a PNG of each screen to target/.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestEnv.start();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// At most five screens are walked. The loop also stops early once a screen starts nothing.
		for (int step = 1; activity != null && step <= 5; step++) {
			// Runs three seconds of delayed main-looper work, such as screen timers, before
			// looking for the next started activity.
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			System.out.println("reached: " + activity.getClass().getName());
			Screens.save(activity, "start-" + step + "-" + activity.getClass().getSimpleName() + ".png");
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The guide never starts anything by itself, so its skip view is clicked to leave it.
			if (next == null && activity instanceof InstructionActivity) {
				// the guide's skip link, as the user leaves the guide
				activity.findViewById(R.id.view2).performClick();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// The next screen is built with the started intent, so it receives that intent's
			// extras.
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}
}
