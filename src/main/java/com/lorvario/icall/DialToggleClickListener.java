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
            if(ICallApplication.dialPadShown) {
                ICallApplication.dialPadShown = !ICallApplication.dialPadShown;
            }
            else {
                ICallApplication.dialPadShown = !ICallApplication.dialPadShown;
            }

            this.activity.keyboardListener.setDialVisible(ICallApplication.dialPadShown);
        }

        MainActivity.tabHost.setCurrentTab(0);
    }
}
