/*
 * Hosts the general settings screen and three sub-screens in one container. onCreate builds all
 * four fragments, passes each the launch intent's extras, and shows only the settings fragment.
 * The settings fragment reports a tapped row through onSelected, which swaps the matching fragment
 * in and records the swap on the back stack, so Back returns to the settings list.
 */
package com.lorvario.icall.more.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorvario.icall.R;
import com.lorvario.icall.more.account.OnSelectionListener;

import java.util.ArrayList;

public class CommonSettingsActivity extends FragmentActivity implements OnSelectionListener {
	
	private int currentIndex = 0;
	private FragmentTransaction transaction;
	/**
	 * The order matters: index 0 is settings, 1 messages, 2 call recordings and 3 meeting
	 * recordings, matching the indices CommonSettingsFragment sends.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		
		if (findViewById(R.id.fragment_container) != null) {

			CommonSettingsFragment settingsFragment = new CommonSettingsFragment();
			settingsFragment.setArguments(getIntent().getExtras());
			
			MyMessageFragment messageFragment = new MyMessageFragment();
			messageFragment.setArguments(getIntent().getExtras());
			
			RecordListFragment recordsFragment = new RecordListFragment();
			recordsFragment.setArguments(getIntent().getExtras());
			
			MeetingRecordsFragment meetingFragment = new MeetingRecordsFragment();
			meetingFragment.setArguments(getIntent().getExtras());
			
			fragments.add(settingsFragment);
			fragments.add(messageFragment);
			fragments.add(recordsFragment);
			fragments.add(meetingFragment);
			
			// On recreation the fragment manager restores the shown fragment, so nothing is added
			// again.
			if (savedInstanceState != null) {
				return;
			}

			FragmentManager manager = getSupportFragmentManager();
			transaction =  manager.beginTransaction();
			transaction.add(R.id.fragment_container, settingsFragment).commit();

		}
	}
	@Override
	public void onSelected(int index) {
		// Indices 1 to 3 select a screen. Any other value keeps the previous currentIndex, so
		// onSelected(0) right after start replaces the container with fragments.get(0) again.
		switch (index) {
			case 1:
				currentIndex = 1;
				break;
			case 2:
				currentIndex =2;
				break;
			case 3:
				currentIndex = 3;
				break;
		}
		transaction =  getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragments.get(currentIndex));
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
