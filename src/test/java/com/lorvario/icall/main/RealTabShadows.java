package com.lorvario.icall.main;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity and TabHost shadows hand out a detached TabHost that keeps its tabs
 * in a list; with these in @Config(shadows) the real TabActivity and TabHost run instead.
 */
public final class RealTabShadows {
	private RealTabShadows() {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}
}
