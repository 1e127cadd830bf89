/*
 * Shows a waiting screen: a rotating loading image, the saved user count and sex ratio, and a
 * request for one stranger match that is sent as soon as the screen is created. The match request
 * is built from saved preferences, the user's phone number and the application-wide latitude and
 * longitude. Two timer modes share the timer, countdown and stopped fields: startCountdown counts
 * down from 5 and startElapsedTimer counts up from 0. Each mode schedules its task on a new Timer
 * that fires at once and then every second. onDestroy stops the animation, cancels the timer and
 * clears both handlers, so no queued tick or reply reaches a destroyed screen.
 */
package com.lorvario.icall.approach;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.widget.CircularImage;

import java.util.Timer;

/**
 * Waiting screen shown while a random match is requested; the server reply goes to
 * matchResponseHandler, and the countdown timer drives countdownHandler.
 */
public class ApproachWaitActivity extends Activity implements View.OnClickListener{
	
	ImageView loadingGif;
	CircularImage headImage;
	LinearLayout infoLayout,contentLayout,ageLayout;
	TextView numberText;
	private TextView propText;
	private TextView nameText,ageText,areaText,themeText;
	private ImageView sexIcon;
	Button startButton;
	private View rootView;
	
	TextView timeText;
	Timer timer;
	/**
	 * Reset to 5 by startCountdown and to 0 by startElapsedTimer; stopped is false only while the
	 * countdown mode runs, and starts as true.
	 */
	int countdown=5;
	boolean stopped=true;
	
	/**
	 * Created together with the activity so that requestMatchInfo, called from onCreate, can hand
	 * it to the request; onDestroy removes anything still queued on it.
	 */
	private Handler matchResponseHandler=new WaitMatchHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and kept in rootView, because initViews looks up every child
		// through this root.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_approach_wait, null, false);
		setContentView(rootView);
		
		// Must run before startAnimation, which uses loadingGif found here.
		initViews();
		startAnimation(R.anim.rotation);
		requestMatchInfo();
	}

	
	final void requestMatchInfo()
	{
		// Falls back to 2 when no sex preference is saved, and is sent as its decimal text, for
		// example "2".
		String sex=PrefsHelper.getInstance(this).getIntOrDefault("icall_sex",2)+"";
		// Stored index plus 1, as the other match requests send it: an unset value of -1 is sent as
		// "0" (no filter) and a stored 0 as "1".
		String ages=(PrefsHelper.getInstance(this).getIntOrDefault("icall_ages",-1)+1)+"";
		// Uses the same plus-one rule as ages: unset -1 is sent as "0", and a stored 2 is sent as
		// "3".
		String distances=(PrefsHelper.getInstance(this).getIntOrDefault("icall_distances",-1)+1)+"";
		String latitude=ICallApplication.latitude;
		String longitude=ICallApplication.longitude;
		// The account is the stored phone number with "86" put in front; latitude and longitude
		// are whatever the application fields hold at this moment.
		ApiRequests.startGetOneOfStrangers(this, sex, ages, distances, "86"+ICallApplication.phoneNumber, 
				latitude, longitude, matchResponseHandler);
	}
	
	/**
	 * A sex value of "0" picks the female backgrounds and any other value picks the male ones; sex
	 * must not be null, because equals is called on it.
	 */
	final void showProfile(String nickname,String age, String area, String theme, String sex)
	{
		nameText.setText(nickname);
		ageText.setText(age);
		areaText.setText(area);
		themeText.setText(theme);
		if(sex.equals("0"))
		{
			ageLayout.setBackgroundResource(R.drawable.headpic_female);
			sexIcon.setBackgroundResource(R.drawable.headpic_icon_female);
		}else {
			ageLayout.setBackgroundResource(R.drawable.headpic_male);
			sexIcon.setBackgroundResource(R.drawable.headpic_icon_male);
		}
	}
	
	private void initViews()
	{
		loadingGif=(ImageView)rootView.findViewById(R.id.img_circle);
		headImage=(CircularImage)rootView.findViewById(R.id.img_head);
		numberText=(TextView)rootView.findViewById(R.id.tv_number);
		propText=(TextView)rootView.findViewById(R.id.tv_prop);
		// Count and ratio come from preferences that MatchResponseHandler saves; until a reply is
		// saved, the defaults "1234" and "1.7:1" are shown.
		propText.setText(PrefsHelper.getInstance(this).getStringOrDefault("icall_totalNum", "1234")+"人在随机呼  "
				+"男女比例 "+PrefsHelper.getInstance(this).getStringOrDefault("icall_proportion", "1.7:1"));
		
		startButton=(Button)rootView.findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);
		
		contentLayout=(LinearLayout)rootView.findViewById(R.id.ll_content);
		infoLayout=(LinearLayout)rootView.findViewById(R.id.ll_info);
		
		ageLayout=(LinearLayout)rootView.findViewById(R.id.ll_age);
		nameText=(TextView)rootView.findViewById(R.id.tv_name);
		ageText=(TextView)rootView.findViewById(R.id.tv_age);
		areaText=(TextView)rootView.findViewById(R.id.tv_area);
		themeText=(TextView)rootView.findViewById(R.id.tv_theme);
		sexIcon=(ImageView)rootView.findViewById(R.id.img_sex);
		
		timeText=(TextView)rootView.findViewById(R.id.tv_time);
	}
	
	final void startAnimation(int animResId)
	{
		Animation operatingAnim=AnimationUtils.loadAnimation(this, animResId);  
		// A linear interpolator keeps the rotation at a constant speed instead of the default ease
		// in and ease out.
		LinearInterpolator lin=new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);
		if(operatingAnim!=null)
		{
			loadingGif.startAnimation(operatingAnim);
		}
	}
	
	/**
	 * Schedules WaitCountdownTask at delay 0 with a 1000 ms period, so the first tick comes right
	 * away with countdown at 5.
	 */
	public void startCountdown()
	{
		stopped=false;
		countdown=5;
		timer=new Timer();
		timer.schedule(new WaitCountdownTask(this), 0,1000);
	}
	
	/**
	 * Same schedule as startCountdown, but stopped is true and counting starts from 0 through
	 * ElapsedTimeTask.
	 */
	public void startElapsedTimer()
	{
		stopped=true;
		countdown=0;
		timer=new Timer();
		timer.schedule(new ElapsedTimeTask(this), 0,1000);
	}
	
	@Override
	protected void onDestroy() {
		// Teardown runs before super.onDestroy: the animation is stopped, the timer is cancelled
		// if one was started, and the handler queues are cleared.
		loadingGif.clearAnimation();
		if(timer!=null)
			timer.cancel();
        // A null token removes every pending callback and message, so a tick or a server reply
        // that is already queued is dropped.
        countdownHandler.removeCallbacksAndMessages(null);
        matchResponseHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_start:
			// The button label picks the action: "取消" hides the time, cancels the timer and closes
			// the screen, while "抢陌" only hides the time text.
			if(startButton.getText().toString().equals("取消"))
			{
				timeText.setVisibility(View.GONE);
				if(timer!=null)
					timer.cancel();
				finish();
			}
			if(startButton.getText().toString().equals("抢陌"))
			{
				timeText.setVisibility(View.GONE);
			}
			break;
		}
	}
	
    /**
     * Declared after the methods but still created at construction, like matchResponseHandler;
     * onDestroy clears it.
     */
    Handler countdownHandler=new WaitCountdownHandler(this);
}
