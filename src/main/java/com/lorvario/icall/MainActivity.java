/*
 * Hosts the main screen: a five-tab FragmentTabHost whose dial tab can swap the tab bar for a dial
 * bar with call, keypad and delete controls. onCreate loads saved credentials into
 * ICallApplication statics, binds the bar views and builds the tabs. When a non-default skin is
 * configured, it also recolours the first tab label. The dial fragment drives the bar through
 * setText, and onClick edits the shared DialFragment.dialNumber field directly. applySkin
 * re-themes icons and labels from skin files or built-in resources, using the per-tab view lists
 * that createTabView fills in tab order.
 */
package com.lorvario.icall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvario.icall.call.DialCallback;
import com.lorvario.icall.contactcall.ApproachFragment;
import com.lorvario.icall.contactcall.ContactListFragment;
import com.lorvario.icall.contactcall.DialFragment;
import com.lorvario.icall.contactcall.MoreFragment;
import com.lorvario.icall.contactcall.MutilCallFragment;
import com.lorvario.icall.others.CallingActivity;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.skin.SkinableFragmentActivity;

import java.util.ArrayList;

public class MainActivity extends SkinableFragmentActivity implements
		View.OnClickListener, DialCallback {
	/**
	 * Static, so it holds the host built by the most recently created instance.
	 */
	public static FragmentTabHost tabHost;

	/**
	 * Fragment for each tab. Index i here must match tabIcons[i] and the i-th entry of
	 * main_tab_names, because setupTabs and createTabView pair them by index.
	 */
	private Class[] tabClasses = { DialFragment.class,
			MutilCallFragment.class,
			ContactListFragment.class,
			ApproachFragment.class,
			MoreFragment.class };
	public static boolean active = false;
	/**
	 * Default selector for each tab, in tabClasses order. applySkin restores these same resources
	 * when no skin file is present.
	 */
	private int[] tabIcons = { R.drawable.tab_dial_down_selector, 
			R.drawable.tab_mutil_selector,
			R.drawable.tab_contact_selector,
			R.drawable.tab_dashan_selector,
			R.drawable.tab_more_selector };

	/**
	 * Filled by createTabView in tab order, so get(i) is the view of tab i. applySkin indexes both
	 * lists from 0 to 4.
	 */
	ArrayList<ImageView> tabIconViews = new ArrayList<ImageView>();
	ArrayList<TextView> tabTextViews = new ArrayList<TextView>();

	private String[] tabNames;

	private LinearLayout callLayout;
	private LinearLayout deleteLayout;
	private LinearLayout dialLayout;
	private Button keyboardButton;
	private Button deleteButton;
	private TextView dialTextView;
	private TextView deleteTextView;
	private Context context;

	private boolean dialEnabled = false;

	/**
	 * Holds the last attached fragment that implements DialVisibilityListener. Fragments that do
	 * not implement it leave this unchanged (see onAttachFragment).
	 */
	DialVisibilityListener keyboardListener;

	/**
	 * Index of the tab whose label applySkin colours with tab_font_color_h. Every other label gets
	 * tab_font_color.
	 */
	int selectedTab = 0;

	Handler handler = new VersionCheckHandler(this);
	
	private boolean busy = false;
	
	String currentTabId = "0";
	private boolean pending = false;
	
	/**
	 * Receives the new value of ICallApplication.keyboardShown each time the keyboard button
	 * toggles it.
	 */
	public interface DialVisibilityListener {
		public void setDialVisible(boolean flag);
	}

	public MainActivity() {
		super();
	}

	/**
	 * Adds this activity to ICallApplication.activityStack, which onDestroy removes it from again.
	 * It then loads the saved USERNAME2 and PASSWORD2 values into the shared credential fields
	 * before the tabs are built.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		context = this;
		ICallApplication.activityStack.add(this);

		ICallApplication.phoneNumber = PrefsHelper.getInstance(
				getApplicationContext()).getString("USERNAME2");
		ICallApplication.password = PrefsHelper.getInstance(
				getApplicationContext()).getString("PASSWORD2");

		bindViews();
		setupTabs();
		
		// A Handler created here binds to the main thread's looper, so MainInitTask runs on the UI
		// thread 5000 ms after creation.
		new Handler().postDelayed(new MainInitTask(this), 5000);
	}

	private void bindViews() {
		dialLayout = (LinearLayout) findViewById(R.id.ll_dial);
		callLayout = (LinearLayout) findViewById(R.id.ll_call);
		deleteLayout = (LinearLayout) findViewById(R.id.ll_del);

		keyboardButton = (Button) findViewById(R.id.btn_keyboard);
		
		deleteButton = (Button) findViewById(R.id.btn_del);
		
		deleteButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);

		// Both delete controls share one long-press handler. Short clicks go through onClick
		// instead.
		deleteLayout.setOnLongClickListener(new MainClearLongClickListener(this));
		deleteButton.setOnLongClickListener(new MainClearLongClickListener(this));

		dialTextView = (TextView) findViewById(R.id.tv_dial);
		deleteTextView = (TextView) findViewById(R.id.tv_del);

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ICallApplication.activityStack.remove(this);
	}

	@SuppressLint("ResourceAsColor")
	private void setupTabs() {
		// setup must run before any addTab call. R.id.fragment_content is the container that
		// receives the selected tab's fragment.
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.fragment_content);

		tabNames = getResources().getStringArray(R.array.main_tab_names);
        // Tab tags are the indexes as strings, "0" to "4", so tab i uses tabClasses[i] and the
        // i-th icon and name.
        for (int i = 0; i < tabClasses.length ; i++) {
			TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(i)).setIndicator(
					createTabView(i));
            
			tabHost.addTab(spec, tabClasses[i], null);
		}

		tabHost.setOnTabChangedListener(new TabColorChangeListener(this));

		// The first label is recoloured only when curSkin is not the default 1 and a colour config
		// string is stored. Any failure here, such as Color.parseColor rejecting the configured
		// value, is swallowed and leaves the default colours.
		try {
			if (PrefsHelper.getInstance(this).getIntOrDefault(
					"curSkin", 1) != 1
					&& !PrefsHelper.getInstance(this).getStringOrDefault(
							"icall_color_cfg", "").equals("")) {
				tabTextViews.get(0).setTextColor(
						Color.parseColor(CommonUtils.getColorConfigValue(this,
								"tab_font_color_h")));
				tabHost.setCurrentTab(0);
			}
		} catch (Exception ex) {
		}

        // Installed on the first indicator only after all tabs exist. It takes over that tab's
        // click handling from the widget's own listener.
        tabHost.getTabWidget().getChildAt(0).setOnClickListener(new DialToggleClickListener(this));
	}

	/**
	 * Inflates one indicator and appends its icon and label to tabIconViews and tabTextViews. It
	 * must be called in index order for those lists to line up with the tabs.
	 */
	private View createTabView(int index) {
		View v = View.inflate(this, R.layout.maintab_item, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_maintab_icon);
		TextView tv = (TextView) v.findViewById(R.id.tv_maintab_text);
		iv.setImageResource(tabIcons[index]);
		tabIconViews.add(iv);
		tabTextViews.add(tv);

		tv.setText(tabNames[index]);

		return v;
	}

	@Override
	public void onClick(View v) {

		int startSelection;
		int endSelection;

		// Every branch reads or edits the static DialFragment.dialNumber field, so the dial
		// fragment must already have set it.
		switch (v.getId()) {
			case R.id.ll_call: // 拨号键
				Intent localCallIntent = new Intent(MainActivity.this,
						CallingActivity.class);
				// The number is trimmed and passed to CallingActivity as the phonenumber extra.
				// The input is then cleared so the next dial starts empty.
				String number = DialFragment.dialNumber.getText().toString().trim();
				localCallIntent.putExtra("phonenumber", number);
				startActivity(localCallIntent);
				DialFragment.dialNumber.setText("");
				break;
			case R.id.btn_keyboard: // 软键盘切换

				Intent intent_dial_layout_show = new Intent(
						"com.callda.phone.diallayout.show");
				// Both branches flip keyboardShown, and keyboardListener receives the flipped
				// value. If the keypad was shown, the listener is told false; otherwise it is told
				// true.
				if (ICallApplication.keyboardShown) {
					intent_dial_layout_show.putExtra("action", "hide");
					ICallApplication.keyboardShown = ICallApplication.keyboardShown ? false
							: true;
				} else {
					intent_dial_layout_show.putExtra("action", "show");
					ICallApplication.keyboardShown = ICallApplication.keyboardShown ? false
							: true;
				}
				
				keyboardListener.setDialVisible(ICallApplication.keyboardShown);

				break;
			case R.id.ll_del: // 小删除键

				// Deletes the character before the cursor. With text 1234 and the cursor after 4,
				// start and end are both 4, so delete(3, 4) removes the 4. A cursor at 0, or an
				// empty field, changes nothing.
				startSelection = DialFragment.dialNumber
						.getSelectionStart();
				endSelection = DialFragment.dialNumber
						.getSelectionEnd();

				if (DialFragment.dialNumber
						.getText().length() > 0) {
					if (!(startSelection <= 0)) {
						DialFragment.dialNumber.getText()
								.delete(startSelection - 1, endSelection);
					}
				}

				break;
			// Same deletion as the small delete key: a cursor after the 3 in 123 gives delete(2,
			// 3) and leaves 12.
			case R.id.btn_del: // 删除键
				startSelection = DialFragment.dialNumber
						.getSelectionStart();
				endSelection = DialFragment.dialNumber
						.getSelectionEnd();

				if (DialFragment.dialNumber
						.getText().length() > 0) {
					if (!(startSelection <= 0)) {
						DialFragment.dialNumber.getText()
								.delete(startSelection - 1, endSelection);
					}
				}

				break;

		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时回到桌面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the home screen instead of finishing this activity. Returning true
			// consumes the key, so the activity stays alive in the background.
			Intent home = new Intent(Intent.ACTION_MAIN);  
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			home.addCategory(Intent.CATEGORY_HOME);    
			startActivity(home);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		super.onSharedPreferenceChanged(prefs, key);
	}

	@Override
	protected void applySkin() {
		System.out.println("maintab changeSkin");
		
		// Whether main_tab_bottom.png exists decides between skin files and built-in resources.
		// All other skin images are loaded from the same skin location.
		if (skinFile("main_tab_bottom.png").exists()) {
			System.out.println("path ==" + skinFile("title_bar.png").getPath());
			tabHost.setBackgroundDrawable(DrawableUtils
					.loadDrawable(skinFile("main_tab_bottom.png").getPath()));

			// Each icon becomes a two-state drawable built from a normal and a highlighted skin
			// image, in the same tab order as tabClasses.
			tabIconViews
					.get(0)
					.setImageDrawable(
							DrawableUtils.createStateDrawable(
									DrawableUtils.loadDrawable(skinFile(
											"tab_dial_up.png").getPath()),
									DrawableUtils.loadDrawable(skinFile(
											"tab_dial_down_h.png").getPath())));
			tabIconViews
					.get(1)
					.setImageDrawable(
							DrawableUtils.createStateDrawable(
									DrawableUtils.loadDrawable(skinFile(
											"tab_mutil.png").getPath()),
									DrawableUtils.loadDrawable(skinFile(
											"tab_mutil_h.png").getPath())));
			tabIconViews
					.get(2)
					.setImageDrawable(
							DrawableUtils.createStateDrawable(
									DrawableUtils.loadDrawable(skinFile(
											"tab_contact.png").getPath()),
									DrawableUtils.loadDrawable(skinFile(
											"tab_contact_h.png").getPath())));

			tabIconViews
					.get(3)
					.setImageDrawable(
							DrawableUtils.createStateDrawable(
									DrawableUtils.loadDrawable(skinFile(
											"tab_dashan.png").getPath()),
									DrawableUtils.loadDrawable(skinFile(
											"tab_dashan_h.png").getPath())));
			tabIconViews
					.get(4)
					.setImageDrawable(
							DrawableUtils.createStateDrawable(
									DrawableUtils.loadDrawable(skinFile(
											"tab_more.png").getPath()),
									DrawableUtils.loadDrawable(skinFile(
											"tab_more_h.png").getPath())));


			dialLayout.setBackgroundDrawable(skinDrawable("main_tab_bottom.png"));

			keyboardButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(skinDrawable("tab_dial_up.png"),
							skinDrawable("tab_dial_down_h.png")));
			deleteButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(skinDrawable("tab_del.png"),
							skinDrawable("tab_del_h.png")));

			// The selected tab gets the highlight colour, and the loop gives the other four the
			// normal colour. The loop bound of 5 matches the tab count.
			tabTextViews
					.get(selectedTab)
					.setTextColor(
							Color.parseColor(CommonUtils.getColorConfigValue(
									this, "tab_font_color_h")));
			for (int i = 0; i < 5; i++) {
				if (i != selectedTab)
					tabTextViews
							.get(i)
							.setTextColor(
									Color.parseColor(CommonUtils
											.getColorConfigValue(this,
													"tab_font_color")));
			}
			dialTextView.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(this, "tab_font_color")));
			deleteTextView.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(this, "tab_font_color")));

		} else {
			// Without a skin, every view returns to the packaged resources. Labels use
			// textview_selector, so their colour follows each view's state.
			tabHost.setBackgroundResource(R.drawable.bar);

			tabIconViews.get(0).setImageResource(
					R.drawable.tab_dial_down_selector);
			tabIconViews.get(1).setImageResource(R.drawable.tab_mutil_selector);
			tabIconViews.get(2).setImageResource(
					R.drawable.tab_contact_selector);
			tabIconViews.get(3).setImageResource(R.drawable.tab_dashan_selector);
			tabIconViews.get(4).setImageResource(R.drawable.tab_more_selector);

			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.drawable.textview_selector);
			if (csl != null) {
				tabTextViews.get(0).setTextColor(csl);
				tabTextViews.get(1).setTextColor(csl);
				tabTextViews.get(2).setTextColor(csl);
				tabTextViews.get(3).setTextColor(csl);
				tabTextViews.get(4).setTextColor(csl);
			}
			dialLayout.setBackgroundResource(R.drawable.bar);

			keyboardButton
					.setBackgroundResource(R.drawable.tab_dial_down_selector);
			deleteButton.setBackgroundResource(R.drawable.tab_del_selctor);

			dialTextView.setTextColor(Color.WHITE);
			deleteTextView.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void setText(String text) {
		// The text must not be null, because equals is called on it. Empty text shows the tab bar
		// and hides the dial bar; any other text does the reverse.
		if (text.equals("")) {
			tabHost.setVisibility(View.VISIBLE);
			dialLayout.setVisibility(View.GONE);

		} else {
			tabHost.setVisibility(View.GONE);
			dialLayout.setVisibility(View.VISIBLE);

		}

	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		try {
			// Each attached fragment is tried as the listener. A fragment that does not implement
			// DialVisibilityListener throws ClassCastException, which is caught, so the previously
			// stored listener stays.
			keyboardListener = (DialVisibilityListener) fragment;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
