/*
 * On click, finishes the hosting activity, which closes the whole personalization screen instead
 * of popping one fragment.
 */
package com.lorvario.icall.more.individuation;

import android.view.View;

class IndividuationBackListener implements View.OnClickListener {
    final IndividuationFragment fragment;

    IndividuationBackListener(IndividuationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
