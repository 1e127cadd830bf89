/*
 * Cancel button on the skin screen: pops the fragment back stack, then cancels the fragment's skin
 * download if one was started.
 */
package com.lorvario.icall.more.individuation;

import android.view.View;

class SkinCancelClickListener implements View.OnClickListener {
	final SkinThemeFragment fragment;

	SkinCancelClickListener(SkinThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		/*
		 * 如果下载界面还在，返回，如果正在下载，取消下载
		 */
		this.fragment.getFragmentManager().popBackStack();
		/*
		 * 停止下载
		 */
		if (this.fragment.downloadHandler != null) {
			this.fragment.downloadHandler.cancel();
		}
	}
}
