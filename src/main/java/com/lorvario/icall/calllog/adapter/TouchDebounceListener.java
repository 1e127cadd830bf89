/*
 * Blocks the click that a quick tap would fire on the call-state area. The time of each press is
 * recorded, and a release under 500 ms later is consumed, so the view's own click handling never
 * sees it.
 */
package com.lorvario.icall.calllog.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * 记录最近一次按下的时间，不消费触摸事件
 */
class TouchDebounceListener implements View.OnTouchListener {
	final CallHistroySimpleAdapter adapter;
	private long lastDownTime;

	TouchDebounceListener(CallHistroySimpleAdapter adapter) {
		this.adapter = adapter;
		lastDownTime = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastDownTime = System.currentTimeMillis();
			// Returns false so the press still reaches the view's own handling.
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			long curTime = System.currentTimeMillis();
			// Down at 1000 ms and up at 1300 ms gives 300 < 500, so the release is consumed and no
			// click fires; an up at 1600 ms falls through.
			if (curTime - lastDownTime < 500) {
				return true;
			}
		}
		return false;
	}
	
}
