/*
 * Hosts the account screens in one container and switches between them by index. onCreate builds
 * six fragments, each given the launching intent's extras, and adds only the first to the
 * container when there is no saved state. onSelected, the OnSelectionListener callback, replaces
 * the shown fragment and records the change on the back stack so Back returns to the previous
 * screen. A touch-down that reaches the activity hides the soft keyboard. While alive, the
 * activity is registered in the application's activity stack.
 */
package com.lorvario.icall.more.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;

import java.util.ArrayList;

public class AccountManagementActivity extends FragmentActivity implements OnSelectionListener {

	/**
	 * List order fixes the index onSelected uses: 0 AccountManagementFragment, 1
	 * AccountInfoFragment, 2 ModifyPwdFragment, 3 FindPasswordFragment, 4 ChangeAccountFragment, 5
	 * BindAccountFragment.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction trans;
	/**
	 * Starts at 0 and keeps the last index that onSelected accepted.
	 */
	private int currentIndex = 0;
	private InputMethodManager imeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		ICallApplication.activityStack.add(this);
		imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Fragments are built only when the layout contains the container.
		if (findViewById(R.id.fragment_container) != null) {
			AccountManagementFragment management = new AccountManagementFragment();
			management.setArguments(getIntent().getExtras());
			AccountInfoFragment info = new AccountInfoFragment();
			info.setArguments(getIntent().getExtras());
			ModifyPwdFragment modify = new ModifyPwdFragment();
			modify.setArguments(getIntent().getExtras());
			FindPasswordFragment find = new FindPasswordFragment();
			find.setArguments(getIntent().getExtras());
			ChangeAccountFragment change = new ChangeAccountFragment();
			change.setArguments(getIntent().getExtras());
			BindAccountFragment bind = new BindAccountFragment();
			bind.setArguments(getIntent().getExtras());
			fragments.add(management);
			fragments.add(info);
			fragments.add(modify);
			fragments.add(find);
			fragments.add(change);
			fragments.add(bind);
			// After a restore, the fragment manager brings back its own fragments, so adding the
			// first one again would place a duplicate in the container.
			if (savedInstanceState == null) {
				FragmentManager manager = getSupportFragmentManager();
				trans = manager.beginTransaction();
				trans.add(R.id.fragment_container, management).commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ICallApplication.activityStack.remove(this);
	}

	@Override
	public void onSelected(int index) {
		// Only 1 to 5 change currentIndex; any other value, 0 included, keeps the previous one.
		// For example, selecting 3 and then 0 shows FindPasswordFragment again.
		switch (index) {
		case 1:
			currentIndex = 1;
			break;
		case 2:
			currentIndex = 2;
			break;
		case 3:
			currentIndex = 3;
			break;
		case 4:
			currentIndex = 4;
			break;
		case 5:
			currentIndex = 5;
			break;
		}

		FragmentManager manager = getSupportFragmentManager();
		trans = manager.beginTransaction();
		trans.replace(R.id.fragment_container, fragments.get(currentIndex));
		// The back-stack entry lets Back undo the replace and show the previous fragment.
		trans.addToBackStack(null);
		trans.commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touch-downs that reach the activity itself hide the keyboard, and only when a
		// focused view with a window token exists.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imeManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
