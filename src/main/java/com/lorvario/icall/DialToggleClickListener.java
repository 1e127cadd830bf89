/*
 * Same dial-tab toggle as the broadcasting variant, but for the main activity: a repeat tap on tab
 * 0 flips the shared keyboard flag and hands the new value straight to the keyboard listener.
 */
package com.lorvario.icall;

import android.view.View;

class DialToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    DialToggleClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(MainActivity.tabHost.getCurrentTab() == 0) {
            if(ICallApplication.keyboardShown) {
                ICallApplication.keyboardShown = !ICallApplication.keyboardShown;
            }
            else {
                ICallApplication.keyboardShown = !ICallApplication.keyboardShown;
            }

            this.activity.keyboardListener.setDialVisible(ICallApplication.keyboardShown);
        }

        MainActivity.tabHost.setCurrentTab(0);
    }
}
