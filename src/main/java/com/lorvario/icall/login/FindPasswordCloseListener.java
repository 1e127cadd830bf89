/*
 * Click listener that only finishes the FindPassWordActivity it was built with, closing that
 * screen.
 */
package com.lorvario.icall.login;

import android.view.View;

/**
 * 关闭按钮事件
 * 
 */
class FindPasswordCloseListener implements View.OnClickListener {
	final FindPassWordActivity findPasswordActivity;

	FindPasswordCloseListener(FindPassWordActivity findPasswordActivity) {
		this.findPasswordActivity = findPasswordActivity;
	}

	@Override
	public void onClick(View v) {
		findPasswordActivity.finish();
	}
}
