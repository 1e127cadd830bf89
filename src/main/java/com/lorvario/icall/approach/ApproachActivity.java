/*
 * Runs the random stranger-matching screen, keeping its state only in the start button's label,
 * which onClick compares against "开始", "取消" and "抢陌". Starting does several things in turn: it
 * starts MediaService, writes the icall_approach_isStop flag as false, hides the tab bar, spins
 * the circle image and sends a match request whose replies go to MatchResponseHandler. Cancelling
 * reverses each of those steps and writes the flag as true. Choosing a match stops the timers and
 * opens ApproachCallingActivity for a result. A result code of 30 from that screen runs
 * restoreMatching, which searches again.
 */
package com.lorvario.icall.approach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.BaseActivity;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainTabActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.MediaService;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.StrangerFilterDialog;
import com.lorvario.icall.view.dialog.MatchDialog;
import com.lorvario.icall.view.widget.CircularImage;

import java.util.Timer;

import pl.droidsonroids.gif.GifImageView;

public class ApproachActivity extends BaseActivity implements View.OnClickListener {
	ImageView circleImage;
	TextView numberText;
	TextView propText;
	private LinearLayout selectLayout;
	Button startButton;
	Timer timer;
	Handler delayHandler;
	/**
	 * Reset to 5 by startCountdown and to 0 by startTimer before their Timer tasks start; the
	 * tasks are handed this activity.
	 */
	int countdown = 5;
	boolean isIdle = true;
	boolean isStopped = false;
	CircularImage headImage;
	ImageView defaultImage;
	LinearLayout contentLayout;
	LinearLayout infoLayout;
	LinearLayout ageLayout;
	TextView timeText;
	GifImageView loadingGif;
	private TextView nameText;
	private TextView ageText;
	private TextView areaText;
	private TextView themeText;
	private ImageView sexImage;
	String sex;
	String age;
	String headImg;
	String region;
	String sign;
	String phonenumber;
	String name;
	MatchDialog pairingDialog;
	
	Intent serviceIntent;
	/**
	 * Both handlers hold this activity, so onDestroy clears their queues to stop late messages
	 * reaching a destroyed screen.
	 */
	private Handler matchResponseHandler = new MatchResponseHandler(this);
	Handler countdownHandler = new CountdownHandler(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approach);
		initViews();
		serviceIntent = new Intent(this, MediaService.class);
	}

	private void initViews() {
		selectLayout = (LinearLayout) findViewById(R.id.ll_select);
		selectLayout.setOnClickListener(this);
		circleImage = (ImageView) findViewById(R.id.img_circle);
		numberText = (TextView) findViewById(R.id.tv_number);
		propText = (TextView) findViewById(R.id.tv_prop);
		// The defaults "1234" and "1.7:1" are shown until the preference keys have been stored.
		numberText.setText(PrefsHelper.getInstance(this).getStringOrDefault("icall_totalNum", "1234") + "人在随机呼");
		propText.setText("男女比例 " + PrefsHelper.getInstance(this).getStringOrDefault("icall_proportion", "1.7:1"));
		startButton = (Button) findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);
		headImage = (CircularImage) findViewById(R.id.img_head);
		defaultImage = (ImageView) findViewById(R.id.img_default);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		infoLayout = (LinearLayout) findViewById(R.id.ll_info);
		ageLayout = (LinearLayout) findViewById(R.id.ll_age);
		nameText = (TextView) findViewById(R.id.tv_name);
		ageText = (TextView) findViewById(R.id.tv_age);
		areaText = (TextView) findViewById(R.id.tv_area);
		themeText = (TextView) findViewById(R.id.tv_theme);
		sexImage = (ImageView) findViewById(R.id.img_sex);
		timeText = (TextView) findViewById(R.id.tv_time);
		loadingGif = (GifImageView) findViewById(R.id.gif_img);
	}

	/**
	 * Loads the animation and gives it a linear interpolator so the rotation turns at a constant
	 * speed with no easing between loops.
	 */
	final void playAnimation(int animId) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, animId);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		if (rotateAnimation != null) {
			circleImage.startAnimation(rotateAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select:
			new StrangerFilterDialog(this).show();
			break;
		case R.id.btn_start:
			// The label is the only state, and matching is by exact string, so any change to these
			// label texts must also change these comparisons and every setText that writes them.
			if (startButton.getText().toString().equals("取消")) {
				stopService(serviceIntent);
				loadingGif.setVisibility(View.GONE);
				// Clearing and then nulling means the "抢陌" branch and later cancels skip a handler
				// that has already been emptied.
				if (delayHandler != null) {
					delayHandler.removeCallbacksAndMessages(null);
					delayHandler = null;
				}
				PrefsHelper.getInstance(this).putBooleanAndCommit("icall_approach_isStop", true, true);
				MainTabActivity.tabHost.getTabWidget().setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);
				// A cancelled java.util.Timer cannot schedule again, which is why startCountdown
				// and startTimer each build a new Timer.
				if (timer != null) {
					timer.cancel();
				}
				circleImage.clearAnimation();
				circleImage.setBackgroundResource(R.drawable.headpic_dashan_circle);

				defaultImage.setVisibility(View.VISIBLE);
				startButton.setText("开始");
				numberText.setText(PrefsHelper.getInstance(this).getStringOrDefault(
						"icall_totalNum", "1234")
						+ "人在随机呼");
				propText.setText("男女比例 "
						+ PrefsHelper.getInstance(this).getStringOrDefault(
								"icall_proportion", "1.7:1"));
			} else if (startButton.getText().toString().equals("开始")) {
				loadingGif.setVisibility(View.VISIBLE);
				startService(serviceIntent);
				PrefsHelper.getInstance(this).putBooleanAndCommit("icall_approach_isStop", false, true);
				MainTabActivity.tabHost.getTabWidget().setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				startButton.setText("取消");
				circleImage.setBackgroundResource(R.drawable.headpic_dashan_circle2);
				playAnimation(R.anim.rotation);
				requestMatch();
				numberText.setText("请稍后,正在为您匹配");
				propText.setText(PrefsHelper.getInstance(this).getStringOrDefault(
						"icall_totalNum", "1234")
						+ "人在随机呼  "
						+ "男女比例 "
						+ PrefsHelper.getInstance(this).getStringOrDefault(
								"icall_proportion", "1.7:1"));

			} else if (startButton.getText().toString().equals("抢陌")) {
				// Stops the per-second tasks before the calling screen opens so they do not keep
				// firing behind it.
				if (timer != null) {
					timer.cancel();
				}
				if (delayHandler != null) {
					delayHandler.removeCallbacksAndMessages(null);
					delayHandler = null;
				}
				Intent i = new Intent(this, ApproachCallingActivity.class);
				i.putExtra("name", name);
				i.putExtra("sex", sex);
				i.putExtra("age", age);
				i.putExtra("headImg", headImg);
				i.putExtra("region", region);
				i.putExtra("sign", sign);
				i.putExtra("phonenumber", phonenumber);
				// onActivityResult looks only at the result code, so the request code 100 is not
				// used to tell results apart.
				startActivityForResult(i, 100);
			}
			break;
		default:
			break;
		}
	}

	final void requestMatch() {
		// The sex filter defaults to 2 when unset. The two other stored indexes are shifted up by
		// one, so a stored 0 is sent as "1" and a missing key (-1) is sent as "0".
		String sexId = PrefsHelper.getInstance(this).getIntOrDefault("icall_sex", 2) + "";
		String minAgeId = (PrefsHelper.getInstance(this).getIntOrDefault("icall_ages", -1) + 1) + "";
		String maxAgeId = (PrefsHelper.getInstance(this).getIntOrDefault("icall_distances", -1) + 1) + "";
		String latitude = ICallApplication.latitude;
		String longitude = ICallApplication.longitude;
		// The user's own number is sent with "86" put in front; the reply arrives on
		// matchResponseHandler.
		ApiRequests.startGetOneOfStrangers(this, sexId, minAgeId, maxAgeId,
				"86" + ICallApplication.phoneNumber, latitude, longitude,
				matchResponseHandler);
	}

	final void showProfile(String nickName, String age, String area, String theme, String sex) {
		nameText.setText(nickName);
		ageText.setText(age);
		areaText.setText(area);
		themeText.setText(theme);
		// Only the exact value "0" picks the female drawables; every other value, including an
		// empty one, picks the male drawables, and a null sex throws NullPointerException.
		if (sex.equals("0")) {
			//girl
			ageLayout.setBackgroundResource(R.drawable.headpic_female);
			sexImage.setBackgroundResource(R.drawable.headpic_icon_female);
		} else {
			//boy
			ageLayout.setBackgroundResource(R.drawable.headpic_male);
			sexImage.setBackgroundResource(R.drawable.headpic_icon_male);
		}
	}

	/**
	 * The first run of the task is immediate and then it repeats every 1000 ms. The timer field is
	 * overwritten here, so only the newest Timer is the one cancelled later.
	 */
	public void startCountdown() {
		isIdle = false;
		countdown = 5;
		timer = new Timer();
		timer.schedule(new CountdownTask(this), 0, 1000);
	}

	/**
	 * Counterpart of startCountdown: it counts up from 0 with isIdle true and uses the same 1000
	 * ms period.
	 */
	public void startTimer() {
		isIdle = true;
		countdown = 0;
		timer = new Timer();
		timer.schedule(new ElapsedTask(this), 0, 1000);
	}

	/**
	 * Puts the profile views back into their searching layout, then repeats the start-button
	 * sequence so that a new match request goes out.
	 */
	final void restoreMatching() {
		loadingGif.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
		ageLayout.setVisibility(View.GONE);

		startService(serviceIntent);
		PrefsHelper.getInstance(this).putBooleanAndCommit("icall_approach_isStop", false, true);
		MainTabActivity.tabHost.getTabWidget().setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
		startButton.setText("取消");
		circleImage.setBackgroundResource(R.drawable.headpic_dashan_circle2);
		playAnimation(R.anim.rotation);
		requestMatch();
		numberText.setText("请稍后,正在为您匹配");
		propText.setText(PrefsHelper.getInstance(this).getStringOrDefault(
				"icall_totalNum", "1234")
				+ "人在随机呼  "
				+ "男女比例 "
				+ PrefsHelper.getInstance(this).getStringOrDefault(
						"icall_proportion", "1.7:1"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 30 is the code ApproachCallingActivity sets when its hang-up button is pressed.
		if (resultCode == 30) {
			System.out.println("onActivityResult");
			restoreMatching();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		System.out.println("onPause");
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Refreshes the user total on each resume through the same handler that receives match
		// replies.
		ApiRequests.startGetTotalUsers(this, matchResponseHandler);
		System.out.println("onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		circleImage.clearAnimation();
		if (timer != null) {
			timer.cancel();
		}
		countdownHandler.removeCallbacksAndMessages(null);
		matchResponseHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
