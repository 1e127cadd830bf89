/*
 * Closes the web page activity when the view is tapped.
 */
package com.lorvario.icall.more.recharge;

import android.view.View;

/**
 * finish page
 *
 */
class WebViewFinishListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebViewFinishListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
