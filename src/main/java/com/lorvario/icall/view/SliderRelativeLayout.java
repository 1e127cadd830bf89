package com.lorvario.icall.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Answer slider of the incoming-call screen: a drag to the right over a third of the width sends
 * message 1 (accept) to the handler, a drag to the left as far sends message 2 (reject); a shorter
 * drag sends nothing.
 */
public class SliderRelativeLayout extends RelativeLayout {

	public static final int MSG_ACCEPT = 1;
	public static final int MSG_REJECT = 2;

	private Handler handler;
	private float downX;

	public SliderRelativeLayout(Context context) {
		super(context);
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every touch is taken from the children so the slide always reaches onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Returning true on down is what lets the up event arrive here.
			return true;
		case MotionEvent.ACTION_UP:
			float distance = event.getX() - downX;
			// Integer division: on a 480 px slider the drag must exceed 160 px.
			if (handler != null && distance > getWidth() / 3) {
				handler.sendEmptyMessage(MSG_ACCEPT);
			} else if (handler != null && distance < -getWidth() / 3) {
				handler.sendEmptyMessage(MSG_REJECT);
			}
			return true;
		default:
			return true;
		}
	}
}
