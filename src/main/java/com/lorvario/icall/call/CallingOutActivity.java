/*
 * Runs the screen for an outgoing call. On creation it reads the "phonenumber" extra and picks how
 * to place the call from its leading digits. It then starts account and attribution lookups and
 * arms delayed speaker and hang-up tasks. While the call is up, onClick sends keypad presses as
 * DTMF and echoes them into an input field, and toggles recording, keypad visibility, speaker,
 * mute and hang-up through MyEngine's phone call service, keyed by the static sessionId. A system
 * PhoneStateListener closes the screen on handset call-state changes. onDestroy unregisters the
 * listener and receiver and stops any live recorder.
 */
package com.lorvario.icall.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.MyPhoneService;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.utils.SoundPlayer;
import com.lorvario.icall.utils.VoiceRecorder;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.fenvavia.ngn.events.NgnInviteEventArgs;

public class CallingOutActivity extends SkinableActivity implements View.OnClickListener{

	/**
	 * Static, so its value outlives the activity and is shared across instances; the "886" branch
	 * of onCreate places no call and leaves whatever value it already held.
	 */
	public static long sessionId = -1;
	private LinearLayout boardLayout;
	private LinearLayout numberLayout;
	private LinearLayout callLayout;
	private TextView nameText;
	private TextView numberText;
	TextView stateText;
	TextView areaText;
	private TextView callBackText;
	private EditText numberInput;
	LinearLayout muteLayout;
	CircularImage headPic;
	private Button recordButton;
	VoiceRecorder recorder;

	private Button key1Button, key2Button,
	key3Button, key4Button, key5Button, key6Button, key7Button,
	key8Button, key9Button, key0Button, keyStarButton, keyHashButton, speakerButton,keyboardButton,dialButton,voiceSwitchButton;
	
	String dialedNumber;
	private boolean boardShown = false;

	/**
	 * Set true in onResume and false in onDestroy; CallTimer keeps looping only while this is
	 * true.
	 */
	private boolean active = false;

	boolean answered = false;
	int offlineReplies = 0;
	/**
	 * True means the next record press starts a recording, false means it stops one; onClick flips
	 * it after each press.
	 */
	private boolean recording = true;

	/**
	 * Receives the replies of the ApiRequests lookups started in onCreate.
	 */
	Handler outHandler = new CallingOutHandler(this);
	
	private BroadcastReceiver callStateReceiver = new CallingOutInviteReceiver(this);
	
	private CallStateListener stateListener;
	private TelephonyManager telephonyManager;
	ITelephony telephonyService;
	private boolean ringing = false;
	/**
	 * Created in initTelephony and used by CallStateListener, so initTelephony must run before
	 * call-state events arrive.
	 */
	private Handler handler;
	
	private Handler uiHandler = new Handler();
	/**
	 * This and timeFormat build the recording file name in startRecording.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	private Runnable recordStarter = new RecordStartTask(this);
	
	/**
	 * Starts true, and onClick flips it before calling setSpeakerPhone, so the first speaker press
	 * sends false.
	 */
	private boolean speakerOn = true;
	String shortNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_out);
		
		// Requires an extras bundle holding a non-null "phonenumber" string; otherwise this line
		// or the startsWith checks below throw.
		dialedNumber = getIntent().getExtras().getString("phonenumber");
		bindViews();
		
		bindKeypad();
		
		IntentFilter localIntentFilter = new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		registerReceiver(callStateReceiver, localIntentFilter);
		ICallApplication.callLogChanged=true;
		// The branches are checked in order and each sets shortNumber by stripping its prefix; for
		// example "86123" dials "86123" as given and leaves shortNumber "123".
		if (dialedNumber.startsWith("86")) {
			sessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall(dialedNumber);
			SoundPlayer.play(this, R.raw.p2p_iscalling);
			shortNumber = dialedNumber.substring(2);
		} else if (dialedNumber.startsWith("6686")) {
			System.out.println("回拨号码=="+dialedNumber);
			if(PrefsHelper.getInstance(this).getBooleanOrDefault("icall_auto_show", true)){
				sessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall(dialedNumber);
			}else{
				sessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall("6686999"+dialedNumber.substring(4));
			}
			shortNumber = dialedNumber.substring(4);
			callBackText.setText("正在接通中...请耐心等待来电");
		}	else if (dialedNumber.startsWith("886")) {
		    SoundPlayer.play(this, R.raw.p2p_iscalling);
		    shortNumber = dialedNumber.substring(3);
		    ApiRequests.startIsOnlineOfAccount(this, "86"+shortNumber, outHandler);
		} else {
			if(PrefsHelper.getInstance(this).getBooleanOrDefault("icall_auto_show", true)){
				sessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall(dialedNumber);
			}else{
				sessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall("999"+dialedNumber);
			}
			SoundPlayer.play(this, R.raw.iscalling);
			shortNumber = dialedNumber;
		}
		// Both lookups depend on shortNumber, which every branch above sets.
		ApiRequests.startGetAccountInfo(this, shortNumber, outHandler);
		ApiRequests.startQueryAttribution(this, "86"+shortNumber, outHandler);
		
		initTelephony();
		ICallApplication.callingNumber = shortNumber;
		//开启手机状态监听
		Intent intent = new Intent(this, MyPhoneService.class);
		startService(intent);
		
		Handler speakerHandler = new Handler();
		// SpeakerOnTask runs 3000 ms after creation. It is posted on a local Handler and is not
		// removed in onDestroy.
		speakerHandler.postDelayed(new SpeakerOnTask(this), 3000);
		//呼出超时任务：回拨30秒，其他60秒
		int millis = 60000;
		// The hang-up task fires after 30 s for "6686" numbers and after 60 s for all others; it
		// is posted on a local Handler that nothing cancels.
		if(dialedNumber.startsWith("6686")){
			millis=30000;
		}
		Handler hangUpHandler = new Handler();
		hangUpHandler.postDelayed(new HangUpTask(this), millis);
	}

	/**
	 * Uses reflection to reach TelephonyManager's non-public getITelephony; if that fails,
	 * telephonyService stays null and the call-state listener is still registered.
	 */
	public void initTelephony() {
		handler = new Handler();
		// 跟踪通话状态
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 拿到 ITelephony对象
		try {
			Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephony.setAccessible(true);
			telephonyService = (ITelephony) getITelephony.invoke(telephonyManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stateListener = new CallStateListener();
		telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Needs dialedNumber set first, because the caller name is looked up by its normalized form; a
	 * missing or empty name shows the placeholder text.
	 */
	private void bindViews() {
		boardLayout = (LinearLayout) findViewById(R.id.board_layout);
		numberLayout = (LinearLayout) findViewById(R.id.number_layout);
		callLayout = (LinearLayout) findViewById(R.id.ll_call);
		nameText = (TextView) findViewById(R.id.call_name);
		areaText = (TextView) findViewById(R.id.tv_area);
		String name = ICallApplication.contactNames.get(CommonUtils.normalizePhoneNumber(dialedNumber));
		if(name!=null && !name.equals("")){
			nameText.setText(name);
		}else{
			nameText.setText("未知");
		}
		numberText = (TextView) findViewById(R.id.call_number);
		numberText.setText(CommonUtils.normalizePhoneNumber(dialedNumber));
		stateText = (TextView) findViewById(R.id.call_state);
		numberInput = (EditText) findViewById(R.id.et_number);
		numberInput.addTextChangedListener(new NumberInputWatcher());
		muteLayout = (LinearLayout) findViewById(R.id.ll_mute);
		muteLayout.setVisibility(View.GONE);
		callBackText = (TextView) findViewById(R.id.tv_call_back);
		headPic = (CircularImage) findViewById(R.id.call_headpic);
		recordButton = (Button) findViewById(R.id.btn_record);
		recordButton.setOnClickListener(this);
	}

	/**
	 * Routes all sixteen keypad and control buttons to onClick; the record button is wired in
	 * bindViews.
	 */
	private void bindKeypad() {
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
		keyHashButton = (Button) findViewById(R.id.key_jin);
		keyStarButton = (Button) findViewById(R.id.key_xin);
		voiceSwitchButton = (Button) findViewById(R.id.voice_switch);
		speakerButton = (Button) findViewById(R.id.key_speaker);
		keyboardButton = (Button) findViewById(R.id.key_board);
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
		keyHashButton.setOnClickListener(this);
		keyStarButton.setOnClickListener(this);
		voiceSwitchButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Taken before the switch so every digit key inserts at the current cursor position.
		int index = numberInput.getSelectionStart();
		switch (v.getId()) {
		case R.id.btn_record:
			if (recording) {
				recordButton.setBackgroundResource(R.drawable.icon_recording);
				startRecording();
			} else {
				recordButton.setBackgroundResource(R.drawable.icon_record);
				stopRecording();
			}
			recording = !recording;
			break;
		// Digit keys send a DTMF code equal to the digit; key_xin sends 10 and inserts "*", and
		// key_jin sends 11 and inserts "#".
		case R.id.key_0:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 0);
			numberInput.getEditableText().insert(index, "0");
			break;
		case R.id.key_1:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 1);
			numberInput.getEditableText().insert(index, "1");
			break;
		case R.id.key_2:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 2);
			numberInput.getEditableText().insert(index, "2");
			break;
		case R.id.key_3:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 3);
			numberInput.getEditableText().insert(index, "3");
			break;
		case R.id.key_4:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 4);
			numberInput.getEditableText().insert(index, "4");
			break;
		case R.id.key_5:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 5);
			numberInput.getEditableText().insert(index, "5");
			break;
		case R.id.key_6:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 6);
			numberInput.getEditableText().insert(index, "6");
			break;
		case R.id.key_7:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 7);
			numberInput.getEditableText().insert(index, "7");
			break;
		case R.id.key_8:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 8);
			numberInput.getEditableText().insert(index, "8");
			break;
		case R.id.key_9:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 9);
			numberInput.getEditableText().insert(index, "9");
			break;
		case R.id.key_xin:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 10);
			numberInput.getEditableText().insert(index, "*");
			break;
		case R.id.key_jin:
			MyEngine.getInstance().getPhoneCallService().sendDTMF(sessionId, 11);
			numberInput.getEditableText().insert(index, "#");
			break;
		case R.id.key_board:
			if (boardShown) {
				keyboardButton.setBackgroundResource(R.drawable.key_board_2_selector);
				boardLayout.setVisibility(View.GONE);
			} else {
				keyboardButton.setBackgroundResource(R.drawable.key_board_selector);
				boardLayout.setVisibility(View.VISIBLE);
			}
			boardShown = !boardShown;
			break;
		case R.id.key_speaker:
			try{
				// The background is chosen from the state before the flip below.
				if (speakerOn) {
					speakerButton.setBackgroundResource(R.drawable.key_speaker_selector);
				} else {
					speakerButton.setBackgroundResource(R.drawable.key_speaker_down_selector);
				}
				speakerOn = !speakerOn;
				MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionId, speakerOn);
			}catch(Exception e){
				
			}
			break;
		// Reads the current mute state and sets the opposite. If that throws, sessionId is
		// replaced with the service's own session id and the toggle is retried once; a second
		// failure is only logged.
		case R.id.voice_switch:
			try {
				System.out.println("!sessionid:"+sessionId);
				boolean isMicrophoneMute = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionId);
				System.out.println("!!isMicrophoneMute:"+isMicrophoneMute);
				if(isMicrophoneMute){
					MyEngine.getInstance().getPhoneCallService().setMute(sessionId, false);
					voiceSwitchButton.setBackgroundResource(R.drawable.icon_voice_selector);
				}else{
					MyEngine.getInstance().getPhoneCallService().setMute(sessionId, true);
					voiceSwitchButton.setBackgroundResource(R.drawable.icon_close_voice_selector);
				}
				
			} catch (Exception e) {
				System.err.println("sessionid is "+sessionId);
				try {
					sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
					System.err.println("sessionid is "+sessionId);
				
					boolean isMicrophoneMute = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionId);
					if(isMicrophoneMute){
						MyEngine.getInstance().getPhoneCallService().setMute(sessionId, false);
						voiceSwitchButton.setBackgroundResource(R.drawable.icon_voice_selector);
					}else{
						MyEngine.getInstance().getPhoneCallService().setMute(sessionId, true);
						voiceSwitchButton.setBackgroundResource(R.drawable.icon_close_voice_selector);
					}
					
					
				} catch (Exception e2) {
					System.err.println("sessionid is "+sessionId+" but is wraning");
				}
				
			}
			
			
			break;
		// Hangs up by sessionId, retrying once with the service's session id if that throws;
		// finish runs whether or not either attempt succeeds.
		case R.id.key_dial:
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
		default:
			break;
		}
	}

	/**
	 * Shows the input field and its row while they hold non-blank text and hides both when the
	 * trimmed text is empty, for example when only spaces remain.
	 */
	class NumberInputWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if("".equals(numberInput.getText().toString().trim())){
				numberInput.setVisibility(View.GONE); 
				numberLayout.setVisibility(View.GONE);
			}else{
				numberInput.setVisibility(View.VISIBLE); 
				numberLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}
	
	/**
	 * Worker thread that posts the elapsed call time as a String in Message.obj about once a
	 * second to the given Handler.
	 */
	class CallTimer extends Thread {
		private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

		private Handler handler;

		public CallTimer(Handler h) {
			handler = h;
			// UTC makes a Date built from a duration format as elapsed time rather than as local
			// clock time.
			timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void run() {
			long begin = System.currentTimeMillis();
			while (active) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				// Measured from the fixed start time, so delays in sleep do not accumulate into
				// the shown value.
				long duration = System.currentTimeMillis() - begin;
				Message message = new Message();
				message.obj = formatElapsed(duration);
				handler.sendMessage(message);
			}

		}

		/**
		 * Above one hour, whole hours are prefixed to mm:ss, whose minute field wraps at 60. For
		 * example, 3,725,000 ms gives "1:02:05", while exactly 3,600,000 ms is not greater than
		 * the limit and gives "00:00".
		 */
		private Object formatElapsed(long duration) {
			if (duration > 3600000) {
				return (duration / 3600000) + ":"
						+ timeFormat.format(new Date(duration));
			} else {
				return timeFormat.format(new Date(duration));
			}
		}

	}

	 /**
	  * Finishes the activity when the handset goes off-hook, or when it returns to idle after
	  * ringing was seen. The ringing flag keeps the idle state reported right after registration
	  * from closing the screen.
	  */
	 class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("CALL_STATE_RINGING");
				ringing = true;
				boolean callBack = PrefsHelper.getInstance(CallingOutActivity.this).getBooleanOrDefault("icall_call_back", true);
				if(callBack){
					// Runs CallBackRunnable on the handler created in initTelephony, with no
					// delay, only when "icall_call_back" is on (the default).
					handler.postDelayed(new CallBackRunnable(CallingOutActivity.this), 0);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (ringing) {
					CallingOutActivity.this.finish();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				CallingOutActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Set before super.onResume, so CallTimer loops are allowed from the moment the screen
		// resumes.
		active = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SoundPlayer.stop();
		active = false;
		// Registering with LISTEN_NONE stops call-state callbacks that would otherwise reach a
		// destroyed activity.
		if (telephonyManager != null) {
			telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
		}
		if(callStateReceiver != null) {
			unregisterReceiver(callStateReceiver);
		}
		if (recorder != null) {
			try {
				recorder.stop();
				recorder = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Routes call audio to the speaker or earpiece, using setRouting below SDK version 5 and
	 * setSpeakerphoneOn from that version on.
	 */
	private void setSpeakerOn(boolean enable){
		final AudioManager audioManager = NgnApplication.getAudioManager();
		if(NgnApplication.getSDKVersion() < 5){
			audioManager.setRouting(
					AudioManager.MODE_IN_CALL,
					enable ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE,
					AudioManager.ROUTE_ALL);
		}
		else{//android 2.0
			if(NgnApplication.useSetModeToHackSpeaker()){
				// On devices flagged by useSetModeToHackSpeaker, the speaker is switched while in
				// MODE_IN_CALL and the mode is then set back to MODE_NORMAL.
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(enable);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
			else{
				audioManager.setSpeakerphoneOn(enable);
			}
		}
	}
	
	
	/**
     * 当有电话打进来时候 使用自动接听
     */
    public synchronized void answerRingingCall() {
        
        // Sends a headset-hook key down and then key up as ordered broadcasts limited to holders
        // of CALL_PRIVILEGED. It then broadcasts a headset-unplugged event (state 0) to registered
        // receivers only. Any exception is logged, and the method returns normally.
        try {
            Log.d("callsky","answerRingingCall2");
            Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            btnDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_HEADSETHOOK));
            sendOrderedBroadcast(btnDown, "android.permission.CALL_PRIVILEGED");

            Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            btnUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_HEADSETHOOK));
            sendOrderedBroadcast(btnUp, "android.permission.CALL_PRIVILEGED");

            Intent headsetUnplugged = new Intent(Intent.ACTION_HEADSET_PLUG);
            headsetUnplugged.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetUnplugged.putExtra("state", 0);
            headsetUnplugged.putExtra("microphone", 1);
            headsetUnplugged.putExtra("name", "Headset");
            sendOrderedBroadcast(headsetUnplugged, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means Back does not close the call screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The file name joins the account's phone number with the date and time. Starting is posted to
     * uiHandler rather than run inline, so stopRecording can cancel it with removeCallbacks if it
     * has not run yet.
     */
    public void startRecording() {
		Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
		recorder = new VoiceRecorder(ICallApplication.phoneNumber + "_"
				+ dateFormat.format(new Date()) + "_"
				+ timeFormat.format(new Date()));
		uiHandler.post(recordStarter);
	}

	/**
	 * Expects recorder to be non-null, which holds when the record toggle last called
	 * startRecording.
	 */
	public void stopRecording() {
		Toast.makeText(this, "停止录音", Toast.LENGTH_SHORT).show();
		try {
			recorder.stop();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The start task is removed after the recorder stops. If stop() throws, recorder keeps its
		// old value, but the task is still removed.
		uiHandler.removeCallbacks(recordStarter);
	}

	@Override
	protected void applySkin() {
		if (getSkinFile("bg_original.jpg").exists()) {
			callLayout.setBackgroundDrawable(getSkinDrawable("bg_original.jpg"));
		}
	}
}
