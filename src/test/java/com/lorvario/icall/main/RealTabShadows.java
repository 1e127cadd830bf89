package com.lorvario.icall.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity and TabHost shadows hand out a detached TabHost that keeps its tabs
 * in a list, so a TabActivity's tab activities never start. With these in @Config(shadows) the real
 * TabActivity, TabHost and LocalActivityManager run; the SDK-sandbox check on the way, which needs a
 * system service Robolectric lacks, answers "not a sandbox activity".
 */
public final class RealTabShadows {
	private RealTabShadows() {
	}

	/**
	 * No method is overridden, so every TabActivity call goes to the framework's own code.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Named by string, as the class is not in the public SDK.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is taken as not a sandbox activity.
			return false;
		}
	}
}
