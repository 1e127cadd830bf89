/*
 * Runs 4000 ms after ApproachHandler finds an online user. It stops the query service and replaces
 * the searching animation with the matched user's profile and avatar. It then labels the start
 * button and begins the countdown, which MatchCountdownHandler shows in timeText; when the count
 * reaches 0, that handler requests a new match.
 */
package com.lorvario.icall.contactcall;

import android.view.View;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;

class MatchFoundRunnable implements Runnable {
	final ApproachHandler handler;

	MatchFoundRunnable(ApproachHandler approachHandler) {
		this.handler = approachHandler;
	}

	@Override
	public void run() {
		handler.fragment.getActivity().stopService(handler.fragment.serviceIntent);
		handler.fragment.gifImage.setVisibility(View.GONE);
		handler.fragment.defaultImage.setVisibility(View.GONE);
		handler.fragment.circleView.clearAnimation();
		handler.fragment.circleView
				.setBackgroundResource(R.drawable.headpic_dashan_circle);

		handler.fragment.infoLayout.setVisibility(View.GONE);
		handler.fragment.contentLayout.setVisibility(View.VISIBLE);
		handler.fragment.ageLayout.setVisibility(View.VISIBLE);
		// The start button is relabelled from the "取消" (cancel) text that MatchCountdownHandler
		// gives it while searching.
		handler.fragment.startButton.setText("抢陌");

		handler.fragment.startCountdown();
		// timeText is hidden when the countdown ends, so it has to be made visible again each time
		// a countdown starts.
		handler.fragment.timeText.setVisibility(View.VISIBLE);

		handler.fragment.showInfo(handler.fragment.name, handler.fragment.age,
				handler.fragment.region, handler.fragment.sign, handler.fragment.sex);
		CommonUtils.displayHeadPic(handler.fragment.headImage,
				ServerApi.serverUrl(handler.fragment.getActivity(), "http://media.example/files/" + handler.fragment.headImg));
	}
}
