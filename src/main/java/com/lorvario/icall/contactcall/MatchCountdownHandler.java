/*
 * Receives the countdown values that the timer tasks send. The value 0 ends the countdown: it
 * starts the query service, stops the timer, returns the views to the searching state and requests
 * a new match. Any other value is shown in timeText unless the fragment is stopped.
 */
package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.R;

class MatchCountdownHandler extends Handler {
	final ApproachFragment fragment;

	MatchCountdownHandler(ApproachFragment approachFragment) {
		fragment = approachFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.timeText.setVisibility(View.GONE);
			// 触发服务后台查询
			fragment.getActivity().startService(fragment.serviceIntent);

			// Cancelling the timer here stops the timer task, so no values below 0 are sent after
			// the match request.
			fragment.timer.cancel();

			fragment.gifImage.setVisibility(View.VISIBLE);
			fragment.circleView
					.setBackgroundResource(R.drawable.headpic_dashan_circle2);
			fragment.ageLayout.setVisibility(View.GONE);
			fragment.infoLayout.setVisibility(View.VISIBLE);
			fragment.contentLayout.setVisibility(View.GONE);

			fragment.numberText.setText("请稍后,正在为您匹配");
			fragment.startRotation(R.anim.rotation);
			fragment.startButton.setText("取消");
			fragment.requestMatch();
		} else {
			if (!fragment.stopped) {
				fragment.timeText.setText(msg.what + "");
			}
		}
	}
}
