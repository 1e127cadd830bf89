/*
 * Pops the top back-stack entry of the message fragment's manager when clicked, which returns to
 * the previous screen.
 */
package com.lorvario.icall.more.common;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MyMessageFragment fragment;

    BackClickListener(MyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
