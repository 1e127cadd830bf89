/*
 * Call-history list adapter whose number clicks copy the tapped number into MainCallActivity's
 * shared static dial field.
 */
package com.lorvario.icall.call;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;

import com.lorvario.icall.calllog.adapter.CallHistroySimpleAdapter;

import java.util.List;

class DialInputAdapter extends CallHistroySimpleAdapter {

    final MainCallActivity activity;

    DialInputAdapter(MainCallActivity activity, List groups, String activityCode, Context context) {
        super(groups, activityCode, context);
        this.activity = activity;
    }

    @Override
    public void onNumberClick(String number) {
        MainCallActivity.dialNumberEdit.setText(number);
        CharSequence text = MainCallActivity.dialNumberEdit.getText();
        // An edit field's text is normally Spannable, so the cursor is placed after the last digit
        // for further typing; the instanceof check skips this for other text types.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, spanText.length());
        }
    }
}
