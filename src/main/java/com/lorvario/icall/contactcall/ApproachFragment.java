/*
 * Runs a random stranger matching screen whose state is the start button's label. "开始" starts
 * MediaService, hides the tab bar and filter entry, spins the circle and sends a match request.
 * "取消" undoes all of that and records that matching is stopped. "抢陌" stops both timers and opens
 * ApproachCallingActivity with the name, sex, age, headImg, region, sign and phoneNumber fields as
 * they stand at that moment. Match and total-user replies arrive on matchHandler, and the
 * per-second timers run the CountdownTask and ElapsedTimeTask classes with this fragment passed
 * in; a result code of 30 from the calling screen restarts matching through restartMatch.
 */
package com.lorvario.icall.contactcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.approach.ApproachCallingActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.MediaService;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.StrangerFilterDialog;
import com.lorvario.icall.view.dialog.MatchDialog;
import com.lorvario.icall.view.skin.SkinFragment;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;

import java.util.Timer;

import pl.droidsonroids.gif.GifImageView;

public class ApproachFragment extends SkinFragment implements View.OnClickListener {

	private LinearLayout selectLayout;
	LinearLayout contentLayout;
	ImageView circleView, defaultImage;
	private TextView nameText, ageText, areaText, themeText;
	TextView numberText, propText, timeText;
	private View rootView;
	Timer timer;
	Handler handler;
	/**
	 * Reset to 5 by startCountdown and to 0 by startCounting just before each new Timer is
	 * scheduled.
	 */
	int countdown = 5;
	CircularImage headImage;
	LinearLayout infoLayout, ageLayout;
	private ImageView sexImage;
	Button startButton;
	GifImageView gifImage;
	/**
	 * Values forwarded as intent extras in the "抢陌" branch; showInfo only writes them to the views
	 * and does not store them here.
	 */
	String name, sex, age, headImg, region, sign,phoneNumber;
	private RelativeLayout approachLayout;
	/**
	 * Built once in initViews, and the same intent is passed to every startService and stopService
	 * call, so both target the same MediaService.
	 */
	Intent serviceIntent;
	/**
	 * Set to false by startCountdown and to true by startCounting, so it tells which of the two
	 * timers was started last.
	 */
	boolean stopped = true;
	boolean paused = false;
	MatchDialog matchDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once per fragment instance and kept; later calls return the
		// same view tree with its state intact.
		if (rootView == null) {
			System.out.println("onCreateView");
			rootView = inflater.inflate(R.layout.activity_approach, null);
			initViews(rootView);
		}
		// A kept view may still be attached to the container from an earlier onCreateView, and
		// Android throws IllegalStateException when a child that already has a parent is added
		// again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			System.out.println("parent");
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews(View view) {
		serviceIntent = new Intent(getActivity(), MediaService.class);

		selectLayout = (LinearLayout) view.findViewById(R.id.ll_select);
		selectLayout.setOnClickListener(this);

		circleView = (ImageView) view.findViewById(R.id.img_circle);
		numberText = (TextView) view.findViewById(R.id.tv_number);
		propText = (TextView) view.findViewById(R.id.tv_prop);
		// The defaults 1234 and 1.7:1 are shown when the preference keys are absent; the Cancel
		// branch and restartMatch build the same text from the same keys.
		numberText.setText(PrefsHelper.getInstance(getActivity()).getStringOrDefault(
				"icall_totalNum", "1234")
				+ "人在随机呼");
		propText.setText("男女比例 "
				+ PrefsHelper.getInstance(getActivity())	.getStringOrDefault(
						"icall_proportion", "1.7:1"));

		startButton = (Button) view.findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);

		headImage = (CircularImage) view.findViewById(R.id.img_head);
		defaultImage = (ImageView) view.findViewById(R.id.img_default);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
		infoLayout = (LinearLayout) view.findViewById(R.id.ll_info);
		ageLayout = (LinearLayout) view.findViewById(R.id.ll_age);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		ageText = (TextView) view.findViewById(R.id.tv_age);
		areaText = (TextView) view.findViewById(R.id.tv_area);
		themeText = (TextView) view.findViewById(R.id.tv_theme);
		sexImage = (ImageView) view.findViewById(R.id.img_sex);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		gifImage = (GifImageView) view.findViewById(R.id.gif_img);
		approachLayout = (RelativeLayout) view
				.findViewById(R.id.rl_approach);
	}

	/**
	 * Loads the given animation and forces a LinearInterpolator so the circle turns at a constant
	 * speed with no ease at each repeat.
	 */
	final void startRotation(int animId) {
		Animation rotation = AnimationUtils.loadAnimation(getActivity(), animId);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotation.setInterpolator(interpolator);
		if (rotation != null) {
			circleView.startAnimation(rotation);
		}
	}

	// Starts the SIP engine and registers the account if it is not registered yet
	private void ensureRegistered(){
		if( !Engine.getInstance().getSipService().isRegistered() ){
			if( !Engine.getInstance().isStarted() ){
				Engine.getInstance().start();
			}
			// The account name is the stored phone number with the country code 86 put in front,
			// the same form requestMatch sends as the caller.
			MyEngine.getInstance().getRegisterService().register("86"+ICallApplication.phoneNumber,ICallApplication.password,this.getActivity().getApplicationContext());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select:
			StrangerFilterDialog dialog = new StrangerFilterDialog(getActivity());
			dialog.show();
			break;

		case R.id.btn_start:
			// The registration check runs on every press of the button, whatever its current
			// label.
			ensureRegistered();
			// Dispatch compares the exact label strings set in this class ("取消", "开始") plus "抢陌";
			// any other label makes the press do nothing beyond registration.
			if (startButton.getText().toString().equals("取消")) {
				getActivity().stopService(serviceIntent);

				gifImage.setVisibility(View.GONE);

				// Dropping all pending messages and the reference means no queued callback from
				// this handler runs after cancelling.
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					handler = null;
				}

				// Commits true to mark matching as stopped; the start branch and restartMatch
				// commit false under the same key.
				PrefsHelper.getInstance(getActivity()).putBooleanAndCommit("icall_approach_isStop",
						true,true);
				MainActivity.tabHost.setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);
				// timer is null until a countdown or count has been started, hence the check;
				// clearAnimation then stops the spin started by startRotation.
				if (timer != null) {
					timer.cancel();
				}
				circleView.clearAnimation();
				circleView
						.setBackgroundResource(R.drawable.headpic_dashan_circle);
				defaultImage.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				ageLayout.setVisibility(View.GONE);
				startButton.setText("开始");

				numberText.setText(PrefsHelper.getInstance(getActivity())
						.getStringOrDefault("icall_totalNum", "1234")
						+ "人在随机呼");
				propText.setText("男女比例 "
						+ PrefsHelper.getInstance(getActivity())
								.getStringOrDefault("icall_proportion", "1.7:1"));
			} else if (startButton.getText().toString().equals("开始")) {
				// Mirrors the Cancel branch in reverse: the service starts, the stopped flag is
				// committed as false, and the tab bar and filter entry are hidden while the search
				// runs.
				gifImage.setVisibility(View.VISIBLE);
				getActivity().startService(serviceIntent);

				PrefsHelper.getInstance(getActivity()).putBooleanAndCommit("icall_approach_isStop",
						false,true);

				MainActivity.tabHost.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				startButton.setText("取消");

				circleView
						.setBackgroundResource(R.drawable.headpic_dashan_circle2);
				startRotation(R.anim.rotation);
				requestMatch();

				numberText.setText("请稍后,正在为您匹配");
				propText.setText(PrefsHelper.getInstance(getActivity())
						.getStringOrDefault("icall_totalNum", "1234")
						+ "人在随机呼"
						+ "  "
						+ "男女比例 "
						+ PrefsHelper.getInstance(getActivity())
								.getStringOrDefault("icall_proportion", "1.7:1"));
			} else if (startButton.getText().toString().equals("抢陌")) {

				// Both timers and the handler are stopped before leaving, so no tick or queued
				// message arrives while the calling screen is in front.
				if (timer != null) {
					timer.cancel();
				}

				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					handler = null;
				}

				Intent intent = new Intent(getActivity(),
						ApproachCallingActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("sex", sex);
				intent.putExtra("age", age);
				intent.putExtra("headImg", headImg);
				intent.putExtra("region", region);
				intent.putExtra("sign", sign);
				intent.putExtra("phonenumber",phoneNumber);
				// Request code 100 is passed, but onActivityResult acts only on the result code,
				// so any request returning 30 restarts matching.
				startActivityForResult(intent, 100);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the filter from preferences: sex defaults to 2, while ages and distances are stored
	 * as zero-based choices and sent plus one. For example, a stored ages value of 2 is sent as
	 * "3", and an absent key (default -1) is sent as "0".
	 */
	final void requestMatch() {
		String sex = PrefsHelper.getInstance(getActivity())
				.getIntOrDefault("icall_sex", 2)
				+ "";
		String ages = (PrefsHelper.getInstance(getActivity()).getIntOrDefault(
				"icall_ages", -1) + 1)
				+ "";
		String distance = (PrefsHelper.getInstance(getActivity()).getIntOrDefault(
				"icall_distances", -1) + 1)
				+ "";
		String latitude = ICallApplication.latitude;
		String longitude = ICallApplication.longitude;

		// The caller is sent with the 86 prefix, and the reply is delivered to matchHandler.
		ApiRequests.startGetOneOfStrangers(getActivity(), sex, ages, distance,
				"86" + ICallApplication.phoneNumber, latitude, longitude, matchHandler);
	}

	/**
	 * Created during field initialisation, before onCreateView, so it exists for the onResume
	 * request and for onDestroy's cleanup.
	 */
	private Handler matchHandler = new ApproachHandler(this);

	/**
	 * sex equal to "0" selects the female drawables and any other value selects the male ones; sex
	 * must not be null, since equals is called on it.
	 */
	final void showInfo(String name, String age, String area, String theme,
			String sex) {
		nameText.setText(name);
		ageText.setText(age);
		areaText.setText(area);
		themeText.setText(theme);
		if (sex.equals("0")) {
			ageLayout.setBackgroundResource(R.drawable.headpic_female);
			sexImage.setBackgroundResource(R.drawable.headpic_icon_female);
		} else {
			ageLayout.setBackgroundResource(R.drawable.headpic_male);
			sexImage.setBackgroundResource(R.drawable.headpic_icon_male);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler matchCountdownHandler = new MatchCountdownHandler(this);
	
	// Ticks every second starting from 5
	public void startCountdown(){
		// The first tick runs at once because the delay is 0, then every 1000 ms on the Timer's
		// own background thread.
		stopped = false;
		countdown = 5;
		timer = new Timer();
		timer.schedule(new CountdownTask(this), 0, 1000);
	}
	
	// Ticks every second starting from 0
	public void startCounting() {
		stopped = true;
		countdown = 0;
		timer = new Timer();
		timer.schedule(new ElapsedTimeTask(this), 0, 1000);
	}

	/**
	 * Repeats the "开始" branch and also resets the result panes (content hidden, info shown, time
	 * and age hidden) left over from a previous match.
	 */
	final void restartMatch() {

		gifImage.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

		infoLayout.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
		ageLayout.setVisibility(View.GONE);
		getActivity().startService(serviceIntent);

		PrefsHelper.getInstance(getActivity()).putBooleanAndCommit("icall_approach_isStop",
				false,true);

		MainActivity.tabHost.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
		startButton.setText("取消");

		circleView.setBackgroundResource(R.drawable.headpic_dashan_circle2);
		startRotation(R.anim.rotation);
		requestMatch();

		numberText.setText("请稍后,正在为您匹配");
		propText.setText(PrefsHelper.getInstance(getActivity()).getStringOrDefault(
				"icall_totalNum", "1234")
				+ "人在随机呼" + "  " + "男女比例 "
				+ PrefsHelper.getInstance(getActivity()).getStringOrDefault("icall_proportion", "1.7:1"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 30 restarts matching; every result still reaches super.
		if (resultCode == 30) {
			System.out.println("onActivityResult");
			restartMatch();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		System.out.println("onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		System.out.println("onPause");
		super.onStop();
	}

	@Override
	public void onResume() {
		// Requests the total user count on every resume, with the reply sent to matchHandler like
		// match replies.
		ApiRequests.startGetTotalUsers(this.getActivity(), matchHandler);
		System.out.println("onResume");

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the spin and the timer, then drops pending messages on both handlers so none runs
		// against this fragment after it is destroyed, and finally stops MediaService.
		circleView.clearAnimation();
		if (timer != null) {
			timer.cancel();
		}
		matchCountdownHandler.removeCallbacksAndMessages(null);
		matchHandler.removeCallbacksAndMessages(null);
		getActivity().stopService(serviceIntent);
		super.onDestroy();
	}

	@Override
	protected void applySkin() {
		// The presence of approach_filter.png decides whether skin files are used; otherwise
		// built-in drawables and white text are applied. Color.parseColor throws
		// IllegalArgumentException if a configured color value is malformed.
		if(getSkinFile("approach_filter.png").exists()){
			selectLayout.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("approach_filter.png"), getSkinDrawable("approach_filter_h.png")));
			startButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_start.png"), getSkinDrawable("btn_start_h.png")));
			approachLayout.setBackgroundDrawable(getSkinDrawable("approach_bg.jpg"));
			numberText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color")));
			propText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color2")));
			nameText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color")));
			areaText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color2")));
			themeText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color2")));
		}else{
			selectLayout.setBackgroundResource(R.drawable.filter_selector);
			startButton.setBackgroundResource(R.drawable.btn_start_selector);
			approachLayout.setBackgroundResource(R.drawable.bg_dashan);
			numberText.setTextColor(Color.WHITE);
			propText.setTextColor(Color.WHITE);
			nameText.setTextColor(Color.WHITE);
			areaText.setTextColor(Color.WHITE);
			themeText.setTextColor(Color.WHITE);
		}
	}

}
