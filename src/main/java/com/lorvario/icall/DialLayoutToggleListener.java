/*
 * Handles taps on the dial tab. A tap while the dial tab is already showing flips the shared
 * keyboard-visible flag, swaps the tab icon and the keyboard button icon, and broadcasts "show" or
 * "hide". A tap from any other tab only switches to the dial tab.
 */
package com.lorvario.icall;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

class DialLayoutToggleListener implements View.OnClickListener {
    final MainTabActivity activity;
    private final View itemView;

    DialLayoutToggleListener(MainTabActivity activity, View itemView) {
        super();
        this.activity = activity;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if(MainTabActivity.tabHost.getCurrentTab() == 0) {
            Intent intent = new Intent("com.callda.phone.diallayout.show");
            // The extra names the new state, so a shown keyboard sends "hide" and a hidden one
            // sends "show".
            if(ICallApplication.keyboardShown) {
                intent.putExtra("action", "hide");
                ICallApplication.keyboardShown = !ICallApplication.keyboardShown;
                ((ImageView)this.itemView.findViewById(R.id.iv_maintab_icon)).setBackgroundResource(R.drawable.tab_dial_up_selector);
                this.activity.keyboardButton.setBackgroundResource(R.drawable.tab_dial_up_selector);
            }
            else {
                intent.putExtra("action", "show");
                ICallApplication.keyboardShown = !ICallApplication.keyboardShown;
                ((ImageView)this.itemView.findViewById(R.id.iv_maintab_icon)).setBackgroundResource(R.drawable.tab_dial_down_selector);
                this.activity.keyboardButton.setBackgroundResource(R.drawable.tab_dial_down_selector);
            }

            this.activity.sendBroadcast(intent);
        }

        // Runs on both paths; when tab 0 is already current it changes nothing.
        MainTabActivity.tabHost.setCurrentTab(0);
    }
}
