/*
 * Hosts the personalization screens in one container. It builds the menu, skin and key-tone
 * fragments up front and keeps them in a list indexed by tab id. The menu is added first. When the
 * menu reports a choice through onSelected, the chosen fragment replaces the container's content
 * and the swap goes on the back stack, so Back returns to the menu.
 */
package com.lorvario.icall.more.individuation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lorvario.icall.R;
import com.lorvario.icall.more.account.OnSelectionListener;

import java.util.ArrayList;

public class IndividuationActivity extends FragmentActivity implements
        OnSelectionListener {
    /**
     * Index 0 is the menu, 1 the skin screen and 2 the key-tone screen. onSelected indexes this
     * list directly with currentTab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private int currentTab = 0;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        // Fragments are built only when the inflated layout has the container view.
        if (findViewById(R.id.fragment_container) != null) {
            IndividuationFragment menuFragment = new IndividuationFragment();
            menuFragment.setArguments(getIntent().getExtras());
            SkinThemeFragment skinThemeFragment = new SkinThemeFragment();
            skinThemeFragment.setArguments(getIntent().getExtras());
            KeyToneFragment keyToneFragment = new KeyToneFragment();
            keyToneFragment.setArguments(getIntent().getExtras());
            fragments.add(menuFragment);
            fragments.add(skinThemeFragment);
            fragments.add(keyToneFragment);
            // After recreation the fragment manager restores the shown fragment, so none are added
            // again.
            if (savedInstanceState != null) {
                return;
            }
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, menuFragment)
                    .commit();
        }
    }

    @Override
    public void onSelected(int tabId) {
        // Any other id keeps currentTab unchanged, so the fragment shown is the last one chosen,
        // or the menu if none has been chosen yet.
        switch (tabId) {
            case 1:
                currentTab = 1;
                break;

            case 2:
                currentTab = 2;
                break;
        }
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragments.get(currentTab));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
