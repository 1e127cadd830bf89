/*
 * Watches the area field of EditMyInfoActivity and reads both the field and the stored areaValue
 * through that activity's package-private members.
 */
package com.lorvario.icall.more;

import android.text.Editable;
import android.text.TextWatcher;

class AreaWatcher implements TextWatcher {
    final EditMyInfoActivity activity;

    AreaWatcher(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        // The area field is read-only: any change is reverted to the stored value
        if (!activity.areaInput.getText().toString().equals(activity.areaValue)) {
        	// setText fires this watcher again, but the nested call finds the texts equal and does
        	// nothing, so the reset settles after one round.
        	activity.areaInput.setText(activity.areaValue);
        	activity.areaInput.setFocusable(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
}
