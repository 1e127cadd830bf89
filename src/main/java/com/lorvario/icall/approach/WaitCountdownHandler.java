/*
 * Receives the countdown values posted by the timer tasks and drives the waiting screen from them.
 * A nonzero value is shown as the seconds left unless the activity has stopped. A value of 0 means
 * time ran out: the timer is cancelled, the screen returns to its spinning waiting state with a
 * cancel button, and a new match is requested.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.R;

class WaitCountdownHandler extends Handler {
    final ApproachWaitActivity activity;

    WaitCountdownHandler(ApproachWaitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 0) {
            this.activity.timeText.setVisibility(View.GONE);
            this.activity.timer.cancel();
            this.activity.loadingGif.setBackgroundResource(R.drawable.headpic_dashan_circle2);
            this.activity.headImage.setImageResource(R.drawable.headpic_danshan);
            this.activity.ageLayout.setVisibility(View.GONE);
            this.activity.infoLayout.setVisibility(View.VISIBLE);
            this.activity.contentLayout.setVisibility(View.GONE);
            this.activity.numberText.setText("请稍后,正在为您匹配");
            this.activity.startAnimation(R.anim.rotation);
            this.activity.startButton.setText("取消");
            this.activity.requestMatchInfo();
        }
        else if(!this.activity.stopped) {
            this.activity.timeText.setText(message.what + "");
        }
    }
}
