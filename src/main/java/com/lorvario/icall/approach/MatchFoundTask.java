/*
 * Runs once a stranger has been matched, after the delay set in WaitMatchHandler, and turns the
 * waiting screen into the matched-profile screen. It carries the profile strings parsed from the
 * server reply and writes them into the activity's views, then starts the reply countdown. Every
 * view it touches belongs to the activity reached through owner, so it must run on that activity's
 * UI thread.
 */
package com.lorvario.icall.approach;

import android.view.View;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;

class MatchFoundTask implements Runnable {
    final WaitMatchHandler owner;
    private final String nickName;
    private final String age;
    private final String region;
    private final String sign;
    private final String sex;
    private final String headImg;

    MatchFoundTask(WaitMatchHandler owner, String nickName, String age, String region, String sign, String sex, String headImg) {
        super();
        this.owner = owner;
        this.nickName = nickName;
        this.age = age;
        this.region = region;
        this.sign = sign;
        this.sex = sex;
        this.headImg = headImg;
    }

    @Override
    public void run() {
        this.owner.activity.loadingGif.clearAnimation();
        this.owner.activity.loadingGif.setBackgroundResource(R.drawable.headpic_dashan_circle);
        // The waiting info hides and the profile panels show.
        this.owner.activity.infoLayout.setVisibility(View.GONE);
        this.owner.activity.contentLayout.setVisibility(View.VISIBLE);
        this.owner.activity.ageLayout.setVisibility(View.VISIBLE);
        this.owner.activity.startButton.setText("抢陌");
        this.owner.activity.startCountdown();
        this.owner.activity.timeText.setVisibility(View.VISIBLE);
        this.owner.activity.showProfile(this.nickName, this.age, this.region, this.sign, this.sex);
        // The image path is the head image name appended to a fixed base path, then resolved
        // through ServerApi.serverUrl with the activity.
        CommonUtils.displayHeadPic(this.owner.activity.headImage, ServerApi.serverUrl(this.owner.activity, "http://files.example/icall/" + this.headImg));
    }
}
