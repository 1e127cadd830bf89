// Host fix for Robolectric, not a stand-in. Robolectric's built-in ShadowTabHost fakes
// android.widget.TabHost (tab indicators added to the host itself, an empty TabWidget, no current
// tab after the first addTab), which the main screen's FragmentTabHost cannot run on. This shadow
// lets every TabHost that setup() has joined to its TabWidget run its real code, as on a phone;
// a TabHost never set up (the one Robolectric's ShadowTabActivity hands MainTabActivity, whose
// tab activities Robolectric cannot start) keeps the built-in behaviour. Configured in
// src/test/resources/robolectric.properties (shadows=).
package stub.host;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(TabHost.class)
public class RealTabHost extends ShadowTabHost {

	@RealObject
	private TabHost host;

	/**
	 * TabHost.setup() is what assigns mTabWidget. From that call on the host runs TabHost's own
	 * code. Before it, every method here falls back to ShadowTabHost.
	 */
	static boolean isSetUp(TabHost host) {
		return host != null && reflector(TabHostReflector.class, host).getTabWidgetField() != null;
	}

	private TabHostReflector real() {
		return reflector(TabHostReflector.class, host);
	}

	@Implementation
	@Override
	protected TabHost.TabSpec newTabSpec(String tag) {
		return isSetUp(host) ? real().newTabSpec(tag) : super.newTabSpec(tag);
	}

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		if (isSetUp(host)) {
			real().addTab(spec);
		} else {
			super.addTab(spec);
		}
	}

	@Implementation
	@Override
	protected void setCurrentTab(int index) {
		if (isSetUp(host)) {
			real().setCurrentTab(index);
		} else {
			super.setCurrentTab(index);
		}
	}

	@Implementation
	@Override
	protected void setCurrentTabByTag(String tag) {
		if (isSetUp(host)) {
			real().setCurrentTabByTag(tag);
		} else {
			super.setCurrentTabByTag(tag);
		}
	}

	@Implementation
	@Override
	protected int getCurrentTab() {
		return isSetUp(host) ? real().getCurrentTab() : super.getCurrentTab();
	}

	@Implementation
	@Override
	protected String getCurrentTabTag() {
		return isSetUp(host) ? real().getCurrentTabTag() : super.getCurrentTabTag();
	}

	@Implementation
	@Override
	protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		if (isSetUp(host)) {
			real().setOnTabChangedListener(listener);
		} else {
			super.setOnTabChangedListener(listener);
		}
	}

	@Implementation
	@Override
	protected View getCurrentView() {
		return isSetUp(host) ? real().getCurrentView() : super.getCurrentView();
	}

	@Implementation
	@Override
	protected TabWidget getTabWidget() {
		return isSetUp(host) ? real().getTabWidget() : super.getTabWidget();
	}

	@ForType(TabHost.class)
	interface TabHostReflector {
		@Accessor("mTabWidget")
		TabWidget getTabWidgetField();

		@Direct
		TabHost.TabSpec newTabSpec(String tag);

		@Direct
		void addTab(TabHost.TabSpec spec);

		@Direct
		void setCurrentTab(int index);

		@Direct
		void setCurrentTabByTag(String tag);

		@Direct
		int getCurrentTab();

		@Direct
		String getCurrentTabTag();

		@Direct
		void setOnTabChangedListener(TabHost.OnTabChangeListener listener);

		@Direct
		View getCurrentView();

		@Direct
		TabWidget getTabWidget();
	}

	/** The same for the tab specs of a TabHost that is set up. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec extends ShadowTabSpec {

		@RealObject
		private TabHost.TabSpec spec;

		private boolean isReal() {
			return isSetUp(reflector(TabSpecReflector.class, spec).getHost());
		}

		private TabSpecReflector real() {
			return reflector(TabSpecReflector.class, spec);
		}

		@Implementation
		@Override
		protected String getTag() {
			return isReal() ? real().getTag() : super.getTag();
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(View view) {
			return isReal() ? real().setIndicator(view) : super.setIndicator(view);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(CharSequence label) {
			return isReal() ? real().setIndicator(label) : super.setIndicator(label);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
			return isReal() ? real().setIndicator(label, icon) : super.setIndicator(label, icon);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(Intent intent) {
			return isReal() ? real().setContent(intent) : super.setContent(intent);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
			return isReal() ? real().setContent(factory) : super.setContent(factory);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(int viewId) {
			return isReal() ? real().setContent(viewId) : super.setContent(viewId);
		}
	}

	@ForType(TabHost.TabSpec.class)
	interface TabSpecReflector {
		/**
		 * this$0 is the enclosing TabHost that made the spec, which TabSpec keeps as a non-static
		 * inner class.
		 */
		@Accessor("this$0")
		TabHost getHost();

		@Direct
		String getTag();

		@Direct
		TabHost.TabSpec setIndicator(View view);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label, Drawable icon);

		@Direct
		TabHost.TabSpec setContent(Intent intent);

		@Direct
		TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

		@Direct
		TabHost.TabSpec setContent(int viewId);
	}
}
