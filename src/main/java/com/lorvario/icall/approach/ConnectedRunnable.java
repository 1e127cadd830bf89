/*
 * Runs 4 seconds after MatchResponseHandler gets a match whose isonline contains "1". It stops the
 * matching service, swaps the loading visuals for the profile layout and labels the button "抢陌".
 * It then starts the activity's countdown and shows the time text. Last, it fills the profile from
 * the name, age, region, sign, sex and headImg fields that the handler stored in the activity, and
 * loads the head picture.
 */
package com.lorvario.icall.approach;

import android.view.View;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;

class ConnectedRunnable implements Runnable{

	final MatchResponseHandler responseHandler;
	ConnectedRunnable(MatchResponseHandler responseHandler){this.responseHandler=responseHandler;}

	public void run() {
		responseHandler.activity.stopService(responseHandler.activity.serviceIntent);
		
		responseHandler.activity.loadingGif.setVisibility(View.GONE);
		responseHandler.activity.defaultImage.setVisibility(View.GONE);
		responseHandler.activity.circleImage.clearAnimation();
		responseHandler.activity.circleImage.setBackgroundResource(R.drawable.headpic_dashan_circle);
		
		responseHandler.activity.infoLayout.setVisibility(View.GONE);
		responseHandler.activity.contentLayout.setVisibility(View.VISIBLE);
		responseHandler.activity.ageLayout.setVisibility(View.VISIBLE);
		
		responseHandler.activity.startButton.setText("抢陌");
		// The countdown is started before timeText is made visible; the CountdownHandler ticks
		// fill that text.
		responseHandler.activity.startCountdown();
		responseHandler.activity.timeText.setVisibility(View.VISIBLE);
		
		
		
		responseHandler.activity.showProfile(responseHandler.activity.name, responseHandler.activity.age, 
				responseHandler.activity.region, responseHandler.activity.sign, responseHandler.activity.sex);
		
		// The stored headImg path is appended to the media base address and passed through
		// ServerApi.serverUrl before it is loaded.
		String url=ServerApi.serverUrl(responseHandler.activity, "http://media-server.example/icall/"+responseHandler.activity.headImg);
		CommonUtils.displayHeadPic(responseHandler.activity.headImage, url);
	}

};
