/*
 * Listens for tab changes and ignores every one; the stored activity is never read.
 */
package com.lorvario.icall;

import android.widget.TabHost;

class NoOpTabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabActivity activity;

    NoOpTabChangeListener(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
    }
}
