/*
 * Receives countdown ticks, where msg.what carries the count. When the count is 0 it ends the
 * countdown: it hides the time, restarts the matching service, cancels the timer, restores the
 * loading views and spinner, labels the button "取消" and asks for a new match. Any other count is
 * shown in timeText, unless the activity is idle.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.R;

class CountdownHandler extends Handler{
	final ApproachActivity activity;
	CountdownHandler(ApproachActivity activity)
	{this.activity=activity;}
	public void handleMessage(Message msg) {
	
		// countdown reached zero: go back to matching
		if(msg.what==0)
		{
			activity.timeText.setVisibility(View.GONE);
			activity.startService(activity.serviceIntent);
			activity.timer.cancel();
			
			activity.loadingGif.setVisibility(View.VISIBLE);
			activity.circleImage.setBackgroundResource(R.drawable.headpic_dashan_circle2);
			
			activity.ageLayout.setVisibility(View.GONE);
			activity.infoLayout.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.GONE);
			activity.numberText.setText("请稍后,正在为您匹配");
			activity.playAnimation(R.anim.rotation);
			
			activity.startButton.setText("取消");
			activity.requestMatch();
		}else {
			// While isIdle is true, ticks other than 0 are dropped and the shown time stays
			// unchanged.
			if(activity.isIdle==true)
				return;
			else {
				// The count is shown as decimal text, so a tick with what 3 shows "3".
				activity.timeText.setText(msg.what+"");
			}
		}
	}
};
