/*
 * Manual test screen for a voice and video calling engine. Each button calls one MyEngine service
 * method: register or unregister, dial, hang up, accept, mute, speaker, DTMF, call history.
 * Another button opens IMDemoActivity. onCreate starts NativeService and registers a receiver for
 * registration events and call-state broadcasts, which show toasts. onDestroy stops the service
 * and unregisters the receiver. The OK button must be pressed before Register, because it is what
 * fills username and userPwd.
 */
package com.valriren.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.jarfile.R;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.smartphone.util.PhoneCallService;

import java.util.List;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.model.NgnHistoryEvent;

public class TestDemoActivity extends Activity implements View.OnClickListener{
	
	private Button bn_yuyin,bn_shipin;
	
	private Button bn_openMute,bn_closeMute,bn_openSpeaker,bn_closeSpeaker;
	
	private Button bn_getMute,bn_getSpeaker,bn_sendDTMF;
	
	private Button bn_hangup;
	
	private EditText et_dtmf,et_phonenum,et_vosAccount,et_vosPassword;
	
	private Button bn_register,bn_hangupincome,bn_acceptcall,bn_unRegister;
	
	private Button bn_getAllHis,bn_deleteSingleHis,bn_deleteAllHis;
	
	private Button bn_IM,bn_vosAccount;
	
	private List<NgnHistoryEvent> historyList;
	
	/**
	 * Null until the OK button copies the account fields in.
	 */
	private String username,userPwd;
	
	/**
	 * Set by a voice dial and by every call broadcast. Hang-up, mute, speaker and DTMF all act on
	 * it.
	 */
	private long callSessionId;
	
	private boolean isMuteFlag;
	
	/**
	 * Kept so onDestroy stops the same service that onCreate started.
	 */
	private Intent intent;
	
	private MyBroadcastReceiver myBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		et_dtmf = (EditText) findViewById(R.id.et_dtmf);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_vosAccount = (EditText) findViewById(R.id.et_account);
		et_vosPassword = (EditText) findViewById(R.id.et_password);
		
		bn_yuyin = (Button) findViewById(R.id.bn_dialyuyin);
		bn_shipin = (Button) findViewById(R.id.bn_dialshipin);
		
		bn_openMute = (Button) findViewById(R.id.bn_openmute);
		bn_closeMute = (Button) findViewById(R.id.bn_closemute);
		bn_openSpeaker = (Button) findViewById(R.id.bn_openspeaker);
		bn_closeSpeaker = (Button) findViewById(R.id.bn_closespeaker);
		
		bn_getMute = (Button) findViewById(R.id.bn_getmute);
		bn_getSpeaker = (Button) findViewById(R.id.bn_getspeaker);
		bn_sendDTMF = (Button) findViewById(R.id.bn_senddtmf);
		bn_hangup = (Button) findViewById(R.id.bn_hangup);
		
		bn_register = (Button) findViewById(R.id.bn_register);
		bn_hangupincome = (Button) findViewById(R.id.bn_hangupincome);
		bn_acceptcall = (Button) findViewById(R.id.bn_acceptcall);
		bn_unRegister = (Button) findViewById(R.id.bn_unregister);
		
		bn_getAllHis = (Button) findViewById(R.id.bn_getallhis);
		bn_deleteAllHis = (Button) findViewById(R.id.bn_deleteall);
		bn_deleteSingleHis = (Button) findViewById(R.id.bn_deleteone);
		bn_IM = (Button) findViewById(R.id.bn_im);
		bn_vosAccount = (Button) findViewById(R.id.bn_ok);
	
		bn_yuyin.setOnClickListener(this);
		bn_shipin.setOnClickListener(this);
		
		bn_openMute.setOnClickListener(this);
		bn_closeMute.setOnClickListener(this);
		bn_openSpeaker.setOnClickListener(this);
		bn_closeSpeaker.setOnClickListener(this);
		
		bn_getMute.setOnClickListener(this);
		bn_getSpeaker.setOnClickListener(this);
		bn_sendDTMF.setOnClickListener(this);
		bn_hangup.setOnClickListener(this);
		
		bn_register.setOnClickListener(this);
		bn_hangupincome.setOnClickListener(this);
		bn_acceptcall.setOnClickListener(this);
		bn_unRegister.setOnClickListener(this);
		
		bn_getAllHis.setOnClickListener(this);
		bn_deleteSingleHis.setOnClickListener(this);
		bn_deleteAllHis.setOnClickListener(this);
		bn_IM.setOnClickListener(this);
		bn_vosAccount.setOnClickListener(this);
		
		intent = new Intent(TestDemoActivity.this,NativeService.class);
		startService(intent);
		
		//register the receiver
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// The action text is matched exactly as written, so it must equal the action the call
		// service broadcasts.
		filter.addAction("EVNET_SEND_CALL_BROADCAST");
		filter.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
		registerReceiver(myBroadcastReceiver, filter);
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT)) {
				
				// The registration details arrive as a parcelable stored under EXTRA_EMBEDDED.
				NgnRegistrationEventArgs reg_args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
				switch (reg_args.getEventType()) {
				case REGISTRATION_OK:
					showToast("Register OK");
					break;
				case REGISTRATION_NOK:
					showToast("Register NOK");
					break;
				case REGISTRATION_INPROGRESS:
					showToast("Register inprogress");
					break;
				default:
					break;
				}
			}else if (action.equals("EVNET_SEND_CALL_BROADCAST")) {
				showToast("receiver call");
				// Read before the switch on every call broadcast, so later buttons act on the
				// newest call, including incoming and video calls.
				callSessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
				// A missing extra reads as 0.
				int state = intent.getIntExtra("call_state", 0);
				switch (state) {
				case PhoneCallService.INCOMING:
					showToast("incoming call");
					break;
				case PhoneCallService.RINGING:
					showToast("call ringing");
					break;
				case PhoneCallService.CONNECTED:
					showToast("call connected");
					break;
				case PhoneCallService.TERMINATED:
					showToast("call terminated");
					break;

				default:
					break;
				}
			}
		}
	}
	
	private void showToast(String content){
		Toast.makeText(TestDemoActivity.this, content, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_ok:
			// Stored as typed, without validation. Register uses whatever was last saved here.
			username = et_vosAccount.getText().toString();
			userPwd = et_vosPassword.getText().toString();
			break;
		case R.id.bn_register:
			// The engine is started on every Register press, before the registration request.
			Engine.getInstance().start();
			MyEngine.getInstance().getRegisterService().register(username, userPwd, TestDemoActivity.this);
			break;
		case R.id.bn_unregister:
			MyEngine.getInstance().getRegisterService().unRegister();
			break;
		case R.id.bn_dialyuyin:
			// Only voice dialing returns a session id directly. A video call's id arrives later
			// through the call broadcast.
			callSessionId = MyEngine.getInstance().getPhoneCallService().makeVoiceCall(et_phonenum.getText().toString());
			break;
		case R.id.bn_dialshipin:
			MyEngine.getInstance().getPhoneCallService().makeVideoCall(TestDemoActivity.this, et_phonenum.getText().toString(), username);
			break;
		case R.id.bn_hangup:
			MyEngine.getInstance().getPhoneCallService().hangUpCall(callSessionId);
			break;
		case R.id.bn_acceptcall:
			// Accept and reject use the service's current session id, not callSessionId.
			MyEngine.getInstance().getPhoneCallService().acceptCall(MyEngine.getInstance().getPhoneCallService().getmSessionid());
			break;
		case R.id.bn_hangupincome:
			MyEngine.getInstance().getPhoneCallService().hangUpCall(MyEngine.getInstance().getPhoneCallService().getmSessionid());
			break;
		case R.id.bn_openmute:
			isMuteFlag = true;
			// isMuteFlag only records the last value sent. The Get Mute button asks the service
			// instead.
			MyEngine.getInstance().getPhoneCallService().setMute(callSessionId, isMuteFlag);
			break;
		case R.id.bn_closemute:
			isMuteFlag = false;
			MyEngine.getInstance().getPhoneCallService().setMute(callSessionId, isMuteFlag);
			break;
		case R.id.bn_openspeaker:
			MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(callSessionId, true);
			break;
		case R.id.bn_closespeaker:
			MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(callSessionId, false);
			break;
		case R.id.bn_getmute:
			showToast("mute " + MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(callSessionId));
			break;
		case R.id.bn_getspeaker:
			showToast("speaker " + MyEngine.getInstance().getPhoneCallService().isSpeakerPhoneOn(callSessionId));
			break;
		case R.id.bn_senddtmf:
			// Empty or non-numeric text makes parseInt throw NumberFormatException, which is not
			// caught here.
			MyEngine.getInstance().getPhoneCallService().sendDTMF(callSessionId, Integer.parseInt(et_dtmf.getText().toString()));
			break;
		case R.id.bn_getallhis:
			// The history list is kept in a field, and only its size is shown.
			historyList = MyEngine.getInstance().getCallHistoryService().getAllCallHistory();
			showToast("history " + historyList.size());
			break;
		case R.id.bn_deleteone:
			MyEngine.getInstance().getCallHistoryService().deleteCallHistory(0);
			break;
		case R.id.bn_deleteall:
			MyEngine.getInstance().getCallHistoryService().clearCallHistory();
			break;
		case R.id.bn_im:
			startActivity(new Intent(TestDemoActivity.this, IMDemoActivity.class));
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		stopService(intent);
		
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(myBroadcastReceiver);
	}
	

}
