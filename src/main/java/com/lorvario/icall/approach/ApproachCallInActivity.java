/*
 * Shows the incoming-call screen for a stranger's call, using the "incomingnumber" extra. It asks
 * for that caller's account info, putting "86" before the normalized number; the reply goes to
 * ProfileInfoHandler, which has showProfile available. The static sessionId is shared across
 * instances: onCreate fills it from the call service only while it is -1, and onDestroy sets it
 * back to -1. The single button acts by its label ("接听" answers, "挂断" hangs up and closes). The
 * mute and speaker checkboxes pass their state to the call service for that session.
 */
package com.lorvario.icall.approach;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.fenvavia.ngn.events.NgnInviteEventArgs;

public class ApproachCallInActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	Button answerButton;
	/**
	 * -1 marks "no session yet"; because the field is static, its value outlives any one instance
	 * until onDestroy resets it.
	 */
	public static long sessionId = -1;
	private LinearLayout ageLayout;
	private TextView nameText;
	private TextView ageText;
	private TextView areaText;
	private TextView themeText;
	private ImageView sexImage;
	TextView timeText;
	private String incomingNumber;
	/**
	 * Set in onResume and cleared in onDestroy; CallDurationThread loops only while this is true.
	 */
	private boolean isResumed = false;
	private CheckBox muteCheckBox;
	private CheckBox speakerCheckBox;
	private CircularImage headImage;
	
	private Handler statusHandler = new ProfileInfoHandler(this);
	private BroadcastReceiver inviteReceiver = new CallInInviteReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_approach_calling);
		
		Bundle bundle = getIntent().getExtras();
		incomingNumber = bundle.getString("incomingnumber");
		
		ApiRequests.startGetAccountInfo(this, "86"
				+ CommonUtils.normalizePhoneNumber(incomingNumber),
				statusHandler);
		
		if (sessionId == -1) {
			sessionId = MyEngine.getInstance().getPhoneCallService()
					.getmSessionid();
		}
		// Views are bound after the account-info request is sent, so its reply must not reach
		// showProfile before this line has run.
		initViews();
		IntentFilter intentFileter = new IntentFilter(
				NgnInviteEventArgs.ACTION_INVITE_EVENT);
		// Registered here and unregistered in onDestroy, so invite events reach
		// CallInInviteReceiver only while this screen exists.
		registerReceiver(inviteReceiver, intentFileter);
	}
	
	private void initViews() {
		answerButton = (Button) findViewById(R.id.btn_start);
		answerButton.setOnClickListener(this);
		answerButton.setText("接听");
		
		ageLayout = (LinearLayout) findViewById(R.id.ll_age);
		nameText = (TextView) findViewById(R.id.tv_name);
		ageText = (TextView) findViewById(R.id.tv_age);
		areaText = (TextView) findViewById(R.id.tv_area);
		themeText = (TextView) findViewById(R.id.tv_theme);
		sexImage = (ImageView) findViewById(R.id.img_sex);
		timeText = (TextView) findViewById(R.id.tv_time);
		
		headImage = (CircularImage) findViewById(R.id.img_head);
		
		muteCheckBox = (CheckBox) findViewById(R.id.cb_mute);
		speakerCheckBox = (CheckBox) findViewById(R.id.cb_speaker);
		
		muteCheckBox.setOnCheckedChangeListener(this);
		speakerCheckBox.setOnCheckedChangeListener(this);
	}

	final void showProfile(String nickName, String age, String area,
			String theme, String sex, String headImg) {
		nameText.setText(nickName);
		ageText.setText(age);
		areaText.setText(area);
		themeText.setText(theme);
		if (sex.equals("0")) {
			// girl
			ageLayout.setBackgroundResource(R.drawable.headpic_female);
			sexImage.setBackgroundResource(R.drawable.headpic_icon_female);
		} else {
			// boy
			ageLayout.setBackgroundResource(R.drawable.headpic_male);
			sexImage.setBackgroundResource(R.drawable.headpic_icon_male);
		}
		// The head picture's URL is made of a fixed base plus headImg and then passed through
		// ServerApi.serverUrl.
		CommonUtils.displayHeadPic(headImage, ServerApi.serverUrl(this, "http://phone.valriren.com/icall/" + headImg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			if (answerButton.getText().toString().equals("接听")) {
				try {
					// A failed accept is ignored, and the label is not changed here.
					MyEngine.getInstance().getPhoneCallService().acceptCall(sessionId);
				} catch (Exception e) {
				}
			} else if (answerButton.getText().toString().equals("挂断")) {
				// If hang-up fails, the session id is read again from the service and the hang-up
				// is tried once more; finish runs in either case.
				try {
					MyEngine.getInstance().getPhoneCallService()
							.hangUpCall(sessionId);
				} catch (Exception e) {
					e.printStackTrace();
					sessionId = MyEngine.getInstance().getPhoneCallService()
							.getmSessionid();
					try {
						MyEngine.getInstance().getPhoneCallService()
								.hangUpCall(sessionId);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends CallDurationThread's loop once its current one-second sleep is
		// over.
		isResumed = false;
		// the next stranger's call fetches its own session
		sessionId = -1;
		if (inviteReceiver != null)
			unregisterReceiver(inviteReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
	}

	/**
	 * 电话通话时长
	 */
	class CallDurationThread extends Thread {
		private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
		private Handler handler;

		public CallDurationThread(Handler handler) {
			this.handler = handler;
			// UTC keeps an elapsed millisecond count from being shifted by the local time-zone
			// offset, so 65,000 ms formats as "01:05".
			timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void run() {
			// Sends one Message per second, with the formatted time in obj, measured from when run
			// starts.
			long startTime = System.currentTimeMillis();
			while (isResumed) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				long elapsedTime = System.currentTimeMillis() - startTime;
				Message m = new Message();
				m.obj = formatElapsed(elapsedTime);
				handler.sendMessage(m);
			}
		}

		private Object formatElapsed(long elapsedTime) {
			// Above one hour, whole hours are prefixed to the mm:ss text. For example, 3,725,000
			// ms gives "1:02:05", since mm:ss wraps every hour. The Date is formatted in UTC.
			return (elapsedTime > 3600000L) ? elapsedTime
					/ 3600000L
					+ ":"
					+ timeFormat.format(new Date(elapsedTime))
					: timeFormat.format(new Date(elapsedTime));
		}
	}
	
	private void setSpeakerRoute(boolean enable) {
		final AudioManager audiManager = NgnApplication.getAudioManager();

		// SDK versions below 5 route audio with setRouting. Newer versions call setSpeakerphoneOn,
		// and some devices wrap that call in a switch to MODE_IN_CALL and back to MODE_NORMAL.
		if (NgnApplication.getSDKVersion() < 5) {
			audiManager.setRouting(AudioManager.MODE_IN_CALL,
					enable ? AudioManager.ROUTE_SPEAKER
							: AudioManager.ROUTE_EARPIECE,
					AudioManager.ROUTE_ALL);
		} else {
			if (NgnApplication.useSetModeToHackSpeaker()) {
				audiManager.setMode(AudioManager.MODE_IN_CALL);
				audiManager.setSpeakerphoneOn(enable);
				audiManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audiManager.setSpeakerphoneOn(enable);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not calling super for the back key stops it from closing the call screen, so the call is
		// left through the button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.cb_mute:
			// Mute goes to the service for the current sessionId without a try/catch, while
			// speaker errors below are caught and ignored.
			if(muteCheckBox.isChecked()){
				MyEngine.getInstance().getPhoneCallService().setMute(sessionId, true);
			}else{
				MyEngine.getInstance().getPhoneCallService().setMute(sessionId, false);
			}
			break;
		case R.id.cb_speaker:
			if(speakerCheckBox.isChecked()){
				try {
					MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionId, true);
				} catch (Exception e) {
				}
			}else{
				try {
					MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionId, false);
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}
}
