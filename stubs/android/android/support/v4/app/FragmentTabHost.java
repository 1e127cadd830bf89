/*
 * Stand-in for android.support.v4.app.FragmentTabHost, which the support-v4 r7 package on Maven
 * Central does not hold: a TabHost whose tabs are support Fragments, shown one at a time in a
 * container view of the activity. Only the members the app calls.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static class Tab {
		final String tag;
		final Class<?> fragmentClass;
		final Bundle args;
		Fragment fragment;

		Tab(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private Tab currentTab;
	private OnTabChangeListener onTabChangeListener;

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * containerId is the view the tabs' fragments are shown in; the layout gives the host its
	 * TabWidget (android:id/tabs) and tab content (android:id/tabcontent).
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		onTabChangeListener = listener;
	}

	/**
	 * Adds a tab showing a new fragmentClass (made with args) when it is chosen.
	 */
	public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View view = new View(context);
				view.setMinimumWidth(0);
				view.setMinimumHeight(0);
				return view;
			}
		});
		Tab tab = new Tab(tabSpec.getTag(), fragmentClass, args);
		// A fragment kept by the manager from before (a restored activity) is taken back, hidden
		// until its tab is chosen.
		tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
		if (tab.fragment != null && !tab.fragment.isDetached()) {
			fragmentManager.beginTransaction().detach(tab.fragment).commit();
		}
		tabs.add(tab);
		// The first tab becomes current inside addTab and shows its fragment from there.
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tag) {
		Tab newTab = null;
		for (Tab tab : tabs) {
			if (tab.tag.equals(tag)) {
				newTab = tab;
			}
		}
		// A tag with no tab is ignored and only passed to the listener, whereas the support
		// library's FragmentTabHost throws IllegalStateException for it.
		if (newTab != null && newTab != currentTab) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (currentTab != null && currentTab.fragment != null) {
				transaction.detach(currentTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
				transaction.add(containerId, newTab.fragment, newTab.tag);
			} else {
				transaction.attach(newTab.fragment);
			}
			currentTab = newTab;
			transaction.commit();
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tag);
		}
	}
}
