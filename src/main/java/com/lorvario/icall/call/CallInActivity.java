/*
 * Runs the screen for an incoming VoIP call: it shows the caller, lets the user accept or reject,
 * and then offers in-call controls for keypad tones, mute, speaker and hang-up. onCreate reads the
 * number from the intent, wires the views, starts two lookups whose replies go to infoHandler,
 * stores the engine's current session id in the static sessionId and registers a receiver for
 * invite events. The click handlers act on sessionId through MyEngine's phone call service. When
 * an action throws, they re-read the id from the engine and try once more. The inner TimerThread
 * formats elapsed call time for a Handler while the resumed flag holds, and InputTextWatcher shows
 * or hides the typed-digit row.
 */
package com.lorvario.icall.call;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.SliderRelativeLayout;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.model.NgnContact;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnUriUtils;

public class CallInActivity extends SkinableActivity implements android.view.View.OnClickListener {

	/**
	 * This is static, so it outlives the activity. A value of -1 means no session yet. onCreate
	 * takes the engine's current id for each new call. The handlers
	 * below re-read it from the engine when an action on it throws.
	 */
	public static long sessionId = -1;

	/**
	 * Raw "incomingnumber" extra. It is used unchanged as the key into
	 * ICallApplication.contactNames and normalized for display and the lookups. loadDisplayName
	 * overwrites it with a display name.
	 */
	private String incomingNumber;
	private TextView callNameView, callNumberView, answerNameView;
	/**
	 * Package-private rather than private, so other classes in this package can reach these views.
	 */
	TextView callStateView, answerAreaView, areaView;
	private TextView answerNumberView;
	private EditText numberEditText;
	private SliderRelativeLayout sliderLayout;
	private Button key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button, key8Button, key9Button, key0Button,
			starKeyButton, hashKeyButton,
			speakerButton, boardButton, dialButton, voiceSwitchButton;
	private LinearLayout numberLayout, boardLayout;
	LinearLayout callLayout, answerLayout;
	CircularImage callHeadPic, answerHeadPic;

	private ImageView answerAcceptImage, answerHangUpImage;

	/**
	 * Mirrors the keypad board's visibility; starts false, so the first key_board press sets the
	 * board VISIBLE.
	 */
	private boolean boardShown = false;
	/**
	 * callAccepted becomes true only after acceptCall returns normally. dialHangUp is set before
	 * the key_dial hang-up attempt, so it stays true even if both attempts throw.
	 */
	boolean callAccepted = false, dialHangUp = false;
	/**
	 * Set in onResume and cleared only in onDestroy; TimerThread keeps looping while it is true,
	 * including while the activity is paused.
	 */
	private boolean resumed = false;
	/**
	 * Starts true, and the key_speaker case flips it before passing it to the engine, so the first
	 * press sends false.
	 */
	private boolean speakerOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_call_in);
		// getExtras() returns null when the launching intent has no extras, and this line would
		// then throw, so callers must supply the "incomingnumber" extra.
		incomingNumber = getIntent().getExtras().getString("incomingnumber");
		sliderLayout = (SliderRelativeLayout) findViewById(R.id.sliderLayout);
		// The slider gets callHandler before the views are bound, so it has its target before the
		// user can drag it.
		sliderLayout.setHandler(callHandler);
		initViews();
		initKeypad();

		// Both lookups report to the same infoHandler; the account query sends the normalized
		// number with "86" prefixed.
		com.lorvario.icall.api.ApiRequests.startQueryAttribution(CallInActivity.this,
                CommonUtils.normalizePhoneNumber(incomingNumber), infoHandler);
		com.lorvario.icall.api.ApiRequests.startGetAccountInfo(CallInActivity.this, "86"
                + CommonUtils.normalizePhoneNumber(incomingNumber), infoHandler);

		// Each call takes the engine's current id.
		sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();

		// The shared call-log flag is raised when the screen opens, before the call's outcome is
		// known.
		ICallApplication.callLogChanged = true;

		// Registered here and unregistered in onDestroy; the two must stay paired or the receiver
		// leaks.
		IntentFilter intentFilter = new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		registerReceiver(stateReceiver, intentFilter);
	}

	/**
	 * Field initializers run before onCreate, so the receiver exists by the time it is registered.
	 */
	private BroadcastReceiver stateReceiver = new CallInInviteReceiver(this);

	/**
	 * Resolves the remote party URI of the current session to a contact name, falling back to the
	 * display-name part that NgnUriUtils extracts from the URI itself.
	 */
	private void loadDisplayName() {
		NgnAVSession session = NgnAVSession.getSession(sessionId);
		final NgnContact contact = Engine.getInstance().getContactService().getContactByUri(session.getRemotePartyUri());
		if (contact != null) {
			incomingNumber = contact.getDisplayName();
		} else {
			incomingNumber = NgnUriUtils.getDisplayName(session.getRemotePartyUri());
		}
	}

	private void initViews() {
		boardLayout = (LinearLayout) findViewById(R.id.board_layout);
		numberLayout = (LinearLayout) findViewById(R.id.number_layout);
		answerLayout = (LinearLayout) findViewById(R.id.answer_layout);
		callLayout = (LinearLayout) findViewById(R.id.call_layout);
		answerAcceptImage = (ImageView) findViewById(R.id.answer_accept);
		answerHangUpImage = (ImageView) findViewById(R.id.answer_handup);
		voiceSwitchButton = (Button) findViewById(R.id.voice_switch);
		voiceSwitchButton.setOnClickListener(this);

		callNameView = (TextView) findViewById(R.id.call_name);
		answerNameView = (TextView) findViewById(R.id.answer_name);
		answerNumberView = (TextView) findViewById(R.id.answer_number);
		answerAreaView = (TextView) findViewById(R.id.answer_area);
		areaView = (TextView) findViewById(R.id.tv_area);

		// Looks up the name by the raw, unnormalized number; a missing or empty entry shows "未知"
		// in both the ringing and in-call views.
		String nameFromMap = ICallApplication.contactNames.get(incomingNumber);
		if (nameFromMap != null && !nameFromMap.equals("")) {
			callNameView.setText(nameFromMap);
			answerNameView.setText(nameFromMap);
		} else {
			callNameView.setText("未知");
			answerNameView.setText("未知");
		}

		callNumberView = (TextView) findViewById(R.id.call_number);
		callNumberView.setText(CommonUtils.normalizePhoneNumber(incomingNumber));

		answerNumberView.setText(CommonUtils.normalizePhoneNumber(incomingNumber));

		callStateView = (TextView) findViewById(R.id.call_state);

		numberEditText = (EditText) findViewById(R.id.et_number);
		// The watcher hides the digit row whenever the field's trimmed text is blank.
		numberEditText.addTextChangedListener(new InputTextWatcher());

		answerHeadPic = (CircularImage) findViewById(R.id.answer_headpic);
		callHeadPic = (CircularImage) findViewById(R.id.call_headpic);
	}

	/**
	 * Created as field initializers so they exist before onCreate hands them to the slider and to
	 * the lookups.
	 */
	private Handler callHandler = new CallInHandler(this);
	private Handler infoHandler = new CallInInfoHandler(this);

	private void initKeypad() {
		key0Button = (Button) findViewById(R.id.key_0);
		key1Button = (Button) findViewById(R.id.key_1);
		key2Button = (Button) findViewById(R.id.key_2);
		key3Button = (Button) findViewById(R.id.key_3);
		key4Button = (Button) findViewById(R.id.key_4);
		key5Button = (Button) findViewById(R.id.key_5);
		key6Button = (Button) findViewById(R.id.key_6);
		key7Button = (Button) findViewById(R.id.key_7);
		key8Button = (Button) findViewById(R.id.key_8);
		key9Button = (Button) findViewById(R.id.key_9);
		hashKeyButton = (Button) findViewById(R.id.key_jin);
		starKeyButton = (Button) findViewById(R.id.key_xin);
		speakerButton = (Button) findViewById(R.id.key_speaker);
		boardButton = (Button) findViewById(R.id.key_board);
		dialButton = (Button) findViewById(R.id.key_dial);

		key0Button.setOnClickListener(this);
		key1Button.setOnClickListener(this);
		key2Button.setOnClickListener(this);
		key3Button.setOnClickListener(this);
		key4Button.setOnClickListener(this);
		key5Button.setOnClickListener(this);
		key6Button.setOnClickListener(this);
		key7Button.setOnClickListener(this);
		key8Button.setOnClickListener(this);
		key9Button.setOnClickListener(this);
		hashKeyButton.setOnClickListener(this);
		starKeyButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		boardButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The caret is read once before the switch so keypad digits insert at it; for example,
		// text "12" with the caret at 1 and key 3 gives "132".
		int cursorIndex = numberEditText.getSelectionStart();
		switch (v.getId()) {
		// Accepts on the stored id; if that throws, refreshes the id from the engine and retries
		// once. The layouts swap only after an acceptCall returns normally.
		case R.id.answer_accept:
			try {
				MyEngine.getInstance().getPhoneCallService().acceptCall(sessionId);
				answerLayout.setVisibility(View.GONE);
				callLayout.setVisibility(View.VISIBLE);
				callAccepted = true;
			} catch (Exception e) {
				e.printStackTrace();
				sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				try {
					MyEngine.getInstance().getPhoneCallService().acceptCall(sessionId);
					answerLayout.setVisibility(View.GONE);
					callLayout.setVisibility(View.VISIBLE);
					callAccepted = true;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		// finish() runs whether or not either hang-up attempt succeeded, so the screen always
		// closes on reject.
		case R.id.answer_handup:
			try {
				MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionId);
			} catch (Exception e) {
				e.printStackTrace();
				sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				try {
					MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionId);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			finish();
			break;
		// Reads the engine's current microphone state and sets the opposite, so the button image
		// follows the engine rather than a local flag. The catch repeats the same toggle after
		// refreshing the id.
		case R.id.voice_switch:// 静音
			try {
				System.out.println("!sessionid:" + sessionId);
				boolean isMicrophoneMute = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionId);// 获得麦克风状态
				System.out.println("!!isMicrophoneMute:" + isMicrophoneMute);
				if (isMicrophoneMute) {

					// 取消静音
					MyEngine.getInstance().getPhoneCallService().setMute(sessionId, false);

					// 设置界面的按钮显示为 运行状态
					voiceSwitchButton.setBackgroundResource(R.drawable.icon_voice_selector);
				} else {

					// 静音
					MyEngine.getInstance().getPhoneCallService().setMute(sessionId, true);

					// 设置界面的按钮显示为 禁音状态
					voiceSwitchButton.setBackgroundResource(R.drawable.icon_close_voice_selector);

				}
			} catch (Exception e) {
				System.err.println("sessionid is " + sessionId);
				try {
					sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
					System.err.println("sessionid is " + sessionId);
					boolean isMicrophoneMute = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionId);// 获得麦克风状态
					if (isMicrophoneMute) {

						// 取消静音
						MyEngine.getInstance().getPhoneCallService().setMute(sessionId, false);

						// 设置界面的按钮显示为 运行状态
						voiceSwitchButton.setBackgroundResource(R.drawable.icon_voice_selector);
					} else {

						// 静音
						MyEngine.getInstance().getPhoneCallService().setMute(sessionId, true);

						// 设置界面的按钮显示为 禁音状态
						voiceSwitchButton.setBackgroundResource(R.drawable.icon_close_voice_selector);

					}
				} catch (Exception e1) {
					System.err.println("sessionid is " + sessionId + " but is wraning");
				}

			}

			break;

		// Digits send a DTMF code equal to the digit, "*" sends 10 and "#" sends 11. Each press
		// also echoes the character into the edit field, which the watcher then makes visible.
		case R.id.key_1:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 1);
			numberEditText.getEditableText().insert(cursorIndex, "1");
			break;
		case R.id.key_2:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 2);
			numberEditText.getEditableText().insert(cursorIndex, "2");
			break;
		case R.id.key_3:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 3);
			numberEditText.getEditableText().insert(cursorIndex, "3");
			break;
		case R.id.key_4:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 4);
			numberEditText.getEditableText().insert(cursorIndex, "4");
			break;
		case R.id.key_5:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 5);
			numberEditText.getEditableText().insert(cursorIndex, "5");
			break;
		case R.id.key_6:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 6);
			numberEditText.getEditableText().insert(cursorIndex, "6");
			break;
		case R.id.key_7:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 7);
			numberEditText.getEditableText().insert(cursorIndex, "7");
			break;
		case R.id.key_8:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 8);
			numberEditText.getEditableText().insert(cursorIndex, "8");
			break;
		case R.id.key_9:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 9);
			numberEditText.getEditableText().insert(cursorIndex, "9");
			break;
		case R.id.key_xin:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 10);
			numberEditText.getEditableText().insert(cursorIndex, "*");
			break;
		case R.id.key_0:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 0);
			numberEditText.getEditableText().insert(cursorIndex, "0");
			break;
		case R.id.key_jin:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 11);
			numberEditText.getEditableText().insert(cursorIndex, "#");
			break;
		// Flips the board's visibility and the boardShown flag together so they stay in step.
		case R.id.key_board:
			if (boardShown) {
				boardLayout.setVisibility(View.GONE);
			} else {
				boardLayout.setVisibility(View.VISIBLE);
			}
			boardShown = !boardShown;
			break;
		// Unlike reject, finish() here runs only after a hangUpCall returns normally; if both
		// attempts throw, the screen stays open.
		case R.id.key_dial:
			try {
				dialHangUp = true;
				MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionId);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				try {
					MyEngine.getInstance().getPhoneCallService().hangUpCall(sessionId);
					finish();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		// The background is chosen from the old value before the flip, and the image and flag
		// change before the engine call, so they are updated even when setSpeakerPhone throws and
		// the exception is swallowed.
		case R.id.key_speaker:
			try {
				if (speakerOn) {
					speakerButton.setBackgroundResource(R.drawable.key_speaker_selector);
				} else {
					speakerButton.setBackgroundResource(R.drawable.key_speaker_down_selector);
				}
				speakerOn = !speakerOn;
				MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionId, speakerOn);
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Raised before super.onResume so the flag is set as soon as the activity resumes.
		resumed = true;

		super.onResume();
	}

	
	
	@Override
	protected void onDestroy() {
		resumed = false;
		// The field is initialized at construction, so this check passes whenever onDestroy runs.
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Routes call audio through the AudioManager: below SDK 5 it uses setRouting. Otherwise it
	 * calls setSpeakerphoneOn, wrapped between MODE_IN_CALL and MODE_NORMAL when NgnApplication
	 * asks for that mode switch.
	 */
	private void setSpeakerphone(boolean bSpeaker) {
		final AudioManager audioManager = NgnApplication.getAudioManager();
		if (NgnApplication.getSDKVersion() < 5) {
			audioManager.setRouting(AudioManager.MODE_IN_CALL, bSpeaker ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE,
					AudioManager.ROUTE_ALL);
		} else {
			if (NgnApplication.useSetModeToHackSpeaker()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(bSpeaker);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setSpeakerphoneOn(bSpeaker);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for Back without calling super skips the default back handling, so the
		// user must leave through the call controls.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void applySkin() {
		// The skin image is applied only when the file exists, and the same image goes to both the
		// ringing and in-call layouts.
		if (getSkinFile("bg_original.jpg").exists()) {
			answerLayout.setBackgroundDrawable(getSkinDrawable("bg_original.jpg"));
			callLayout.setBackgroundDrawable(getSkinDrawable("bg_original.jpg"));
		}
	}

	/**
	 * Measures time from the start of run(). About once a second it posts the formatted duration
	 * as Message.obj to the given handler, and it stops once resumed is false.
	 */
	class TimerThread extends Thread {
		private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
		private Handler handler;

		public TimerThread(Handler handler) {
			this.handler = handler;
			timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void run() {
			long startTime = System.currentTimeMillis();
			while (resumed) {
				try {
					// An interrupt is swallowed, so it only shortens one tick and does not end the
					// loop.
					sleep(1000);
				} catch (InterruptedException e) {
				}
				long duration = System.currentTimeMillis() - startTime;
				Message m = new Message();
				m.obj = formatDuration(duration);
				handler.sendMessage(m);
			}
		}

		/**
		 * The check is strictly greater than an hour: exactly 3,600,000 ms falls to the mm:ss
		 * branch and formats as "00:00".
		 */
		private Object formatDuration(long duration) {
			// Past one hour the hours are prepended to mm:ss. For example, 3,725,000 ms gives
			// "1:02:05". The format is in UTC, so the device time zone doesn't shift it.
			if (duration > 3600 * 1000) {
				return (duration / (3600 * 1000)) + ":" + timeFormat.format(new Date(duration));
			} else {
				return timeFormat.format(new Date(duration));
			}
		}

	}

	/**
	 * Visibility is decided from the whole field after each change, so text made only of spaces
	 * counts as empty and hides the row.
	 */
	class InputTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ("".equals(numberEditText.getText().toString().trim())) {
				numberEditText.setVisibility(View.GONE);
				numberLayout.setVisibility(View.GONE);
			} else {
				numberEditText.setVisibility(View.VISIBLE);
				numberLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
