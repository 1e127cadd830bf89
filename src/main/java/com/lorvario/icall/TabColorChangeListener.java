/*
 * On each tab change, records the tab id and its index on the main activity, then recolours the
 * tab labels from the colour config when a non-default skin is active.
 */
package com.lorvario.icall;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.TabHost;

import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;

class TabColorChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    TabColorChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SuppressLint(value="ResourceAsColor")
    public void onTabChanged(String tabId) {
        this.activity.currentTabId = tabId;
        int index = Integer.parseInt(tabId);
        this.activity.selectedTab = index;
        // Skin 1, which is also the default when unset, leaves label colours as they are, and so
        // does an empty colour config.
        if((PrefsHelper.getInstance(this.activity).getIntOrDefault("curSkin", 1)) != 1) {
            if(!PrefsHelper.getInstance(this.activity).getStringOrDefault("icall_color_cfg", "").equals("")) {
                // Text views are indexed by the icon list's size, so both lists must match in
                // length; for example, with index 2 of four tabs, label 2 gets the highlight
                // colour and the rest get the normal one.
                for(int i = 0; i < this.activity.tabIconViews.size(); ++i) {
                    if(index == i) {
                        this.activity.tabTextViews.get(i).setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this.activity, "tab_font_color_h")));
                    }
                    else {
                        this.activity.tabTextViews.get(i).setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this.activity, "tab_font_color")));
                    }
                }
            }
        }
    }
}
