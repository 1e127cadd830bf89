/*
 * Handles the back key on the skin screen. When the key is released, it cancels any skin download
 * the fragment holds, pops the fragment back stack and consumes the event.
 */
package com.lorvario.icall.more.individuation;

import android.view.KeyEvent;
import android.view.View;

class SkinBackKeyListener implements View.OnKeyListener {
	final SkinThemeFragment fragment;

	SkinBackKeyListener(SkinThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			/*
			 * 停止下载
			 */
			if (this.fragment.downloadHandler != null) {
				this.fragment.downloadHandler.cancel();
			}
			this.fragment.getFragmentManager().popBackStack();
			return true;
		} else {
			return false;
		}
	}
}
