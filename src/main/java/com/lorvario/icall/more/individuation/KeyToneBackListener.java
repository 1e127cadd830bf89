/*
 * Pops the back stack on click, which returns to the menu that IndividuationActivity.onSelected
 * replaced.
 */
package com.lorvario.icall.more.individuation;

import android.view.View;

class KeyToneBackListener implements View.OnClickListener {
    final KeyToneFragment fragment;

    KeyToneBackListener(KeyToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
