/*
 * Applies each countdown value on the handler's thread. Above 0 it shows the number on the code
 * button; at 0 it restores and re-enables the button and cancels the timer.
 */
package com.lorvario.icall.more.account;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.R;

class CountdownHandler extends Handler {

	final BindAccountFragment fragment;

	CountdownHandler(BindAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		// msg.what carries the seconds left
		if (msg.what == 0) {
			fragment.codeButton.setEnabled(true);
			fragment.codeButton.setBackgroundResource(R.drawable.btn_login_selector3);
			fragment.codeButton.setText("");
			fragment.countdownTimer.cancel();
		} else {
			fragment.codeButton.setText(msg.what + "");
		}

	}

}
