package com.lorvario.icall.more;

import android.text.Editable;
import android.text.TextWatcher;

class AreaWatcher implements TextWatcher {
    final EditMyInfoActivity activity;

    AreaWatcher(EditMyInfoActivity paramEdit) {
        this.activity = paramEdit;
    }

    public void afterTextChanged(Editable paramEditable) {
        // The area field is read-only: any change is reverted to the stored value
        if (!activity.areaInput.getText().toString().equals(activity.areaValue)) {
        	activity.areaInput.setText(activity.areaValue);
        	activity.areaInput.setFocusable(false);
        }
    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
    
}
