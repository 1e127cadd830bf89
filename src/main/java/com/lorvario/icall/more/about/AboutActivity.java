package com.lorvario.icall.more.about;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lorvario.icall.R;

/**
 * About and help: hosts HelpCenterFragment in the fragment container. The fragment is on the back
 * stack (its back button pops it), and the screen closes once the stack is empty.
 */
public class AboutActivity extends FragmentActivity implements
		FragmentManager.OnBackStackChangedListener {

	/**
	 * The back-stack listener is registered before the first commit, so popping the fragment's
	 * only entry later finishes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// On recreation the fragment manager restores the fragment and its back-stack entry, so
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			HelpCenterFragment help = new HelpCenterFragment();
			help.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, help).addToBackStack(null)
					.commit();
		}
	}

	@Override
	public void onBackStackChanged() {
		// Zero entries means the help fragment was popped, which would otherwise leave an empty
		// activity on screen.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
	}
}
