/*
 * Runs on the thread that created it and turns each tick posted by CountdownTask into the label of
 * the get-code button in RegisterActivity.
 */
package com.lorvario.icall.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.R;

/**
 * 倒计时处理器
 * 
 */
@SuppressLint("HandlerLeak")
class CountdownHandler extends Handler {
	final RegisterActivity registerActivity;

	CountdownHandler(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what carries the seconds left, and 0 ends the countdown by re-enabling the button,
		// dropping the phone receiver if registered, restoring the label and cancelling the timer.
		// A value such as 42 shows as "42秒".
		if (msg.what == 0) {
			registerActivity.getCodeButton.setEnabled(true);
			if (registerActivity.receiverRegistered) {
				registerActivity.unregisterPhoneReceiver();
			}
			registerActivity.getCodeButton.setText(registerActivity
					.getString(R.string.register_get_code));
			registerActivity.countdownTimer.cancel();
		} else {
			registerActivity.getCodeButton.setText(msg.what + "秒");
		}
	}
}
