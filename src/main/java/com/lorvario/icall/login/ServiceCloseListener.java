/*
 * Click listener that only finishes the ServiceActivity it was built with.
 */
package com.lorvario.icall.login;

import android.view.View;

/**
 * 关闭按钮
 * 
 */
class ServiceCloseListener implements View.OnClickListener {
	final ServiceActivity serviceActivity;

	ServiceCloseListener(ServiceActivity serviceActivity) {
		this.serviceActivity = serviceActivity;
	}

	@Override
	public void onClick(View v) {
		serviceActivity.finish();
	}
}
