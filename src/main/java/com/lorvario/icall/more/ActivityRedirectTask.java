/*
 * Runs after the reward screen has stayed up for a while and picks the next screen from the reward
 * type. Any type other than 2 or 4, such as 3 for a share reward, opens nothing, and the reward
 * screen closes in every case.
 */
package com.lorvario.icall.more;

import android.content.Intent;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.login.EditInfoActivity;

/**
 * 奖励画面停留后跳转：每日登录奖励(2)到主界面，资料未完善时的登录奖励(4)到完善资料画面
 *
 */
class ActivityRedirectTask implements Runnable {
	final SendMoneyActivity sendMoneyActivity;

	ActivityRedirectTask(SendMoneyActivity sendMoneyActivity) {
		this.sendMoneyActivity = sendMoneyActivity;
	}

	@Override
	public void run() {
		if (sendMoneyActivity.rewardType == 2) {
			sendMoneyActivity.startActivity(new Intent(sendMoneyActivity, MainActivity.class));
		} else if (sendMoneyActivity.rewardType == 4) {
			sendMoneyActivity.startActivity(new Intent(sendMoneyActivity, EditInfoActivity.class));
		}
		// Finishing after startActivity keeps the reward screen off the back stack.
		sendMoneyActivity.finish();
	}
}
