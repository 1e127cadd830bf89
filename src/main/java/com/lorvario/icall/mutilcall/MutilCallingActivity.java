/*
 * Runs the multi-party call screen: it shows the host and a grid of members with each one's
 * connection state, and sends meeting control requests through ApiRequests, with callHandler as
 * the reply target. On create it either resumes an existing meeting by polling its status or asks
 * the server to add the passed-in members, and it listens for invite events through a registered
 * broadcast receiver. Taps switch layoutMode, which picks the control panel that is shown, and
 * member actions apply to the member at selectedIndex. ICallApplication.mutilCallId is restored
 * from preferences, used by every meeting request and cleared in onDestroy.
 */
package com.lorvario.icall.mutilcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.BackgroundTask;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.util.MyEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多方通话界面
 */
public class MutilCallingActivity extends SkinableActivity implements View.OnClickListener{

	CircularImage headImage;
	private ImageView circleImage;
	private Drawable memberHeadBg;
	
	private GridView memberGrid;
	MemberGridAdapter memberAdapter;
	TextView hostName,callStateText,hostLabel,stateText;
	private TextView numberText;
	private Button hangUpButton,addButton,muteButton,speakerButton;
	Button chatButton,muteAllButton,recordButton;
	private RelativeLayout titleLayout,mutilCallingRoot;
	private LinearLayout callingLayout;
	private LinearLayout hostRecallLayout,memberControlLayout,memberRecallLayout,allControlLayout,silenceLayout,muteLayout,kickoutLayout;
	
	/**
	 * The same list object is shared with MemberGridAdapter, so members appended here show up in
	 * the grid.
	 */
	List<ContactBean> contacts = null;
	
	/**
	 * Starts at -1 and is only replaced in the mute handler's fallback, which reads the session id
	 * from the phone call service.
	 */
	long sessionId = -1;
	
	/**
	 * Index into contacts of the member whose ring is shown; -1 means no member is selected. Modes
	 * 0, 1 and 4 reset it.
	 */
	int selectedIndex = -1;
	
	/**
	 * One of the five panel states 0 to 4 handled by updateLayoutMode; MemberGridAdapter reads it
	 * when it inflates a row.
	 */
	private int layoutMode = 0;
	
	/**
	 * Loop flag for DurationThread; onDestroy clears it so the loop ends after its current
	 * one-second sleep.
	 */
	private boolean timerRunning = true;
	private TimerTask statusPollTask;
	private Timer timer = new Timer();
	
	LoadingDialog progressDialog;
	
	String kickedMemberId = "";
	
	/**
	 * Set in onClick before each member request: 1 or 2 to silence or unsilence, 3 or 4 to mute or
	 * unmute, 5 to kick out.
	 */
	int pendingAction = 0;
	/**
	 * Set in onClick before each global request: 1 or 2 for the record button, 3 or 4 for chat, 5
	 * or 6 for mute-all.
	 */
	int meetingAction = 0;
	
	private boolean speakerOn = true;
	
	/**
	 * Chooses the panel when the host head is tapped: mode 0 when true, the host recall mode 4
	 * when false.
	 */
	boolean hostConnected = false;
	
	String stateCode = "1";
	
	// 录音、聊天、全体静音按钮当前的切换状态
	boolean recordEnabled = true;
	boolean chatEnabled = true;
	boolean muteAllEnabled = true;
	
	JSONObject memberEntry = null;
	JSONObject memberInfo = null;
	JSONArray memberArray = null;
	
	Handler callHandler = new MutilCallHandler(this);
	
	/**
	 * Field initializers run in textual order, so callHandler is already built when this message
	 * is obtained from it.
	 */
	Message pendingMessage = callHandler.obtainMessage();
	
	Drawable recordDrawable;
	Drawable recordingDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutil_calling);
		// Restores a meeting id saved per phone number, so a relaunched screen can still address
		// the same meeting. An empty stored value leaves the current global id unchanged.
		if(!PrefsHelper.getInstance(this).getStringOrDefault("icall_mutilcallID_"+ICallApplication.phoneNumber,"").equals("")){
			ICallApplication.mutilCallId=PrefsHelper.getInstance(this).getStringOrDefault("icall_mutilcallID_"+ICallApplication.phoneNumber,"");
		}
		// contacts must be non-null from here on, because bindViews reads its size.
		contacts = getIntent().getParcelableArrayListExtra("contactbean");

		bindViews();
		bindControlViews();

		ApiRequests.startGetAccountInfo(MutilCallingActivity.this, "86" + ICallApplication.phoneNumber, callHandler);
		IntentFilter intent = new IntentFilter(NgnInviteEventArgs.ACTION_INVITE_EVENT);
		registerReceiver(inviteReceiver, intent);

		// getExtras() must not be null. A non-empty "reStart" extra means the meeting already
		// exists, so only status polling starts. Otherwise the host's number, prefixed with 86, is
		// sent with the member list to create the call.
		if (getIntent().getExtras().getString("reStart") != null && !getIntent().getExtras().getString("reStart").equals("")) {
			startStatusPoll();
		} else {
			ApiRequests.startAddMem("addMem", "86" + ICallApplication.phoneNumber, "86" + ICallApplication.phoneNumber, contacts, "000000", callHandler);
		}
		
		startBackgroundLoad();
	}
	
	/**
	 * The null check matters only here; bindViews has already dereferenced contacts before this
	 * runs.
	 */
	private void startBackgroundLoad() {
		if (contacts != null) {			
			new BackgroundTask(this, new MemberListHandler(this)).start();
		}
	}
	
	/**
	 * The first poll runs 4000 ms after this call and then every 5000 ms. The Timer cannot take
	 * new tasks once it has been cancelled by hang-up or onDestroy.
	 */
	final void startStatusPoll() {
		statusPollTask = new StatusPollTask(this);
		timer.schedule(statusPollTask, 4000, 5000);
	}
	
	private void bindViews(){
		memberGrid = (GridView)findViewById(R.id.grid_mutil);
		memberAdapter = new MemberGridAdapter(this,contacts);
		memberGrid.setAdapter(memberAdapter);
				
		headImage = (CircularImage)findViewById(R.id.img_head);
		circleImage = (ImageView)findViewById(R.id.img_circle);
		mutilCallingRoot = (RelativeLayout)findViewById(R.id.rl_mutilcalling);
		mutilCallingRoot.setOnClickListener(this);
		headImage.setOnClickListener(this);
		
		hostLabel = (TextView)findViewById(R.id.host);
		hostName = (TextView)findViewById(R.id.tv_host);
		// Shows the name stored for this phone number, falling back to "guest".
		hostName.setText(PrefsHelper.getInstance(this).getStringOrDefault("icall_name_" + ICallApplication.phoneNumber, "guest"));
		callStateText = (TextView)findViewById(R.id.tv_call_state);
		
		numberText = (TextView)findViewById(R.id.tv_number);
		// Member count shown against a displayed limit of 30; onActivityResult refreshes the same
		// text after members are added.
		numberText.setText("当前通话成员 " + contacts.size() + " / 30 人");
		
		stateText = (TextView)findViewById(R.id.tv_mutil_state);
		
		hangUpButton = (Button)findViewById(R.id.btn_handup);
		hangUpButton.setOnClickListener(this);
		chatButton = (Button)findViewById(R.id.btn_chat);
		muteAllButton = (Button)findViewById(R.id.btn_mute);
		addButton = (Button)findViewById(R.id.btn_add);
		chatButton.setOnClickListener(this);
		muteAllButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		muteButton = (Button)findViewById(R.id.img_mute);
		speakerButton = (Button)findViewById(R.id.img_speaker);
		recordButton = (Button)findViewById(R.id.btn_record);
		muteButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		
		titleLayout = (RelativeLayout)findViewById(R.id.rl_title);
		callingLayout = (LinearLayout)findViewById(R.id.ll_mutil_calling);

		
	}
	
	private void bindControlViews(){
		memberControlLayout = (LinearLayout)findViewById(R.id.ll_member_control);
		memberRecallLayout = (LinearLayout)findViewById(R.id.ll_member_recall);
		allControlLayout = (LinearLayout)findViewById(R.id.ll_all_control);
		hostRecallLayout = (LinearLayout)findViewById(R.id.ll_host_recall);
		hostRecallLayout.setOnClickListener(this);
		
		memberRecallLayout.setOnClickListener(this);
		
		silenceLayout = (LinearLayout)findViewById(R.id.ll_member_silence);
		muteLayout = (LinearLayout)findViewById(R.id.ll_member_mute);
		kickoutLayout = (LinearLayout)findViewById(R.id.ll_member_kickout);
		silenceLayout.setOnClickListener(this);
		muteLayout.setOnClickListener(this);
		kickoutLayout.setOnClickListener(this);
	}
	
	/**
	 * Stores the mode, then shows at most one control panel. Mode 0 shows only the host ring; 1
	 * shows the all-member controls; 2 shows the selected member's controls; 3 shows that member's
	 * recall option; 4 shows the host ring plus host recall. Modes 0, 1 and 4 clear the selection
	 * and redraw the grid only when something was selected. Modes 2 and 3 keep it, and other
	 * values store the mode without touching any view.
	 */
	final void updateLayoutMode(int status){
		layoutMode = status;
		switch (status) {
		case 0:
			circleImage.setVisibility(View.VISIBLE);
			hostRecallLayout.setVisibility(View.GONE);
			memberControlLayout.setVisibility(View.GONE);
			memberRecallLayout.setVisibility(View.GONE);
			allControlLayout.setVisibility(View.GONE);
			if(selectedIndex != -1){
				selectedIndex = -1;
				memberAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			circleImage.setVisibility(View.INVISIBLE);
			hostRecallLayout.setVisibility(View.GONE);
			memberControlLayout.setVisibility(View.GONE);
			memberRecallLayout.setVisibility(View.GONE);
			allControlLayout.setVisibility(View.VISIBLE);
			if(selectedIndex != -1){
				selectedIndex = -1;
				memberAdapter.notifyDataSetChanged();
			}

			break;
		case 2:
			circleImage.setVisibility(View.INVISIBLE);
			hostRecallLayout.setVisibility(View.GONE);
			memberControlLayout.setVisibility(View.VISIBLE);
			memberRecallLayout.setVisibility(View.GONE);
			allControlLayout.setVisibility(View.GONE);
			
			break;
		case 3:
			circleImage.setVisibility(View.INVISIBLE);
			hostRecallLayout.setVisibility(View.GONE);
			memberControlLayout.setVisibility(View.GONE);
			memberRecallLayout.setVisibility(View.VISIBLE);
			allControlLayout.setVisibility(View.GONE);
			
			break;
		case 4:
			circleImage.setVisibility(View.VISIBLE);
			hostRecallLayout.setVisibility(View.VISIBLE);
			memberControlLayout.setVisibility(View.GONE);
			memberRecallLayout.setVisibility(View.GONE);
			allControlLayout.setVisibility(View.GONE);
			if(selectedIndex != -1){
				selectedIndex = -1;
				memberAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	int getLayoutMode() {
		return layoutMode;
	}
	
	/**
	 * Grid adapter over the member list. Row position is both the item id and the index compared
	 * with selectedIndex, and each row's appearance comes from the member's status code.
	 */
	class MemberGridAdapter extends BaseAdapter{
		final MutilCallingActivity activity = MutilCallingActivity.this;
		private Context context = null;
		private List<ContactBean> contacts = null;
		
		public MemberGridAdapter(Context context, List<ContactBean> contacts){
			this.context = context;
			this.contacts = contacts;
		}
		
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_member_item, parent,false);
				holder.headView = (CircularImage)convertView.findViewById(R.id.img_item);
				holder.circleView = (ImageView)convertView.findViewById(R.id.img_circle);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
				holder.stateView = (TextView)convertView.findViewById(R.id.tv_state);
				// The skin ring is applied only when a row is inflated, and not in mode 1. A
				// recycled row keeps whatever ring it was inflated with, and memberHeadBg is null
				// until applySkin finds the skin files.
				if(getLayoutMode() != 1){
					holder.circleView.setImageDrawable(memberHeadBg);
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			ContactBean member = contacts.get(position);
			holder.nameView.setText(member.getName());
			
			holder.circleView.setVisibility(View.INVISIBLE);
			// Only avatar strings longer than 10 characters are ever stored as the tag. A member
			// with a null or shorter string therefore never matches any tag and keeps the default
			// picture.
			if(member.getAvatarUrl() != null && member.getAvatarUrl().length()>10){
				holder.headView.setTag(member.getAvatarUrl());
			}
			// The default picture is set first, so a row that fails the tag check below shows no
			// leftover avatar from its previous member.
			holder.headView.setImageResource(R.drawable.headpic_call);
						
			// 复用的视图可能还带着别人的头像标记，只在标记对应当前成员时加载
			if((holder.headView.getTag() != null) && (holder.headView.getTag().equals(member.getAvatarUrl()))){
				String url=ServerApi.serverUrl(context, "http://avatar.example/icall/" + member.getAvatarUrl()); 
				CommonUtils.displayHeadPic(holder.headView, url);
			}
			
			holder.stateView.setText("未接通");
			holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
			// Status codes map to labels: 2 online, 1 connecting, 3 not connected, 4 disconnected,
			// 5 silenced, 7 muted, and any other value not connected.
			if(member.getStatus() == 2){
				holder.stateView.setText("在线");
				holder.stateView.setBackgroundResource(R.drawable.bg_online);
			}else if(member.getStatus() == 1){
				holder.stateView.setText("连接中");
				holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
			}else if(member.getStatus() == 3){
				holder.stateView.setText("未接通");
				holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
			}else if(member.getStatus() == 4){
				holder.stateView.setText("已断线");
				holder.stateView.setBackgroundResource(R.drawable.bg_handup);
			}else if(member.getStatus() == 5){
				holder.stateView.setText("已禁言");
				holder.stateView.setBackgroundResource(R.drawable.bg_online);
			}else if(member.getStatus() == 7){
				holder.stateView.setText("已静音");
				holder.stateView.setBackgroundResource(R.drawable.bg_online);
			}else {
				holder.stateView.setText("未接通");
				holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
			}
			
			convertView.setOnClickListener(new MemberItemClickListener(this,position,member));
			
			// Panels are swapped only when the other one is currently visible, so in modes 0, 1
			// and 4 this changes nothing. Example: in mode 2, when the selected member turns to
			// status 4, the control panel is hidden and the recall panel appears.
			if(selectedIndex == position){
				holder.circleView.setVisibility(View.VISIBLE);
				if(member.getStatus() == 2){
					holder.stateView.setText("在线");
					holder.stateView.setBackgroundResource(R.drawable.bg_online);
					if(memberRecallLayout.getVisibility() == View.VISIBLE){
						memberRecallLayout.setVisibility(View.GONE);
						memberControlLayout.setVisibility(View.VISIBLE);
					}
				}else if(member.getStatus() == 1){
					holder.stateView.setText("连接中");
					holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
					if(memberRecallLayout.getVisibility() == View.VISIBLE){
						memberRecallLayout.setVisibility(View.GONE);
						memberControlLayout.setVisibility(View.VISIBLE);
					}
				}else if(member.getStatus() == 3){
					holder.stateView.setText("未接通");
					holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
					if(memberRecallLayout.getVisibility() == View.VISIBLE){
						memberRecallLayout.setVisibility(View.GONE);
						memberControlLayout.setVisibility(View.VISIBLE);
					}
				}else if(member.getStatus() == 4){
					holder.stateView.setText("已断线");
					holder.stateView.setBackgroundResource(R.drawable.bg_handup);
					if(memberControlLayout.getVisibility() == View.VISIBLE){
						memberControlLayout.setVisibility(View.GONE);
						memberRecallLayout.setVisibility(View.VISIBLE);
					}
				}else if(member.getStatus() == 5){
					holder.stateView.setText("已禁言");
					holder.stateView.setBackgroundResource(R.drawable.bg_online);
					if(memberRecallLayout.getVisibility() == View.VISIBLE){
						memberRecallLayout.setVisibility(View.GONE);
						memberControlLayout.setVisibility(View.VISIBLE);
					}
				}else if(member.getStatus() == 7){
					holder.stateView.setText("已静音");
					holder.stateView.setBackgroundResource(R.drawable.bg_online);
					if(memberRecallLayout.getVisibility() == View.VISIBLE){
						memberRecallLayout.setVisibility(View.GONE);
						memberControlLayout.setVisibility(View.VISIBLE);
					}
				}else {
					holder.stateView.setText("未接通");
					holder.stateView.setBackgroundResource(R.drawable.bg_not_connect);
				}
			}else{
				// Clears the ring left on a recycled row that belonged to the selected position.
				holder.circleView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		private class ViewHolder{
			public CircularImage headView;
			public ImageView circleView;
			public TextView nameView;
			public TextView stateView;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head:
			if(hostConnected){
				updateLayoutMode(0);
			}else{
				updateLayoutMode(4);
			}
			break;
		case R.id.btn_record:
			// Every server-backed action shows a new LoadingDialog and overwrites progressDialog
			// with it, before the request goes out.
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			if (recordEnabled) {
				meetingAction = 1;
				ApiRequests.startMeetingGlobl("meetingGlobl", "4", ICallApplication.mutilCallId, callHandler);
			} else {
				meetingAction = 2;
				ApiRequests.startMeetingGlobl("meetingGlobl", "40", ICallApplication.mutilCallId, callHandler);
			}
			break;
		case R.id.rl_mutilcalling:
			updateLayoutMode(1);
			break;
		case R.id.btn_add:
			Intent intent = new Intent(this, MutilCallAddActivity.class);
			// The cast holds because contacts came from getParcelableArrayListExtra, which returns
			// an ArrayList. Request code 100 pairs with the result handled in onActivityResult.
			intent.putParcelableArrayListExtra("selectedList", (ArrayList<ContactBean>) contacts);
			startActivityForResult(intent, 100);
			break;
		case R.id.img_speaker:
			
			try {
				// The toast describes the state being left, then the flag flips and the new state
				// is applied. If setSpeakerPhone throws, the flag stays flipped and the exception
				// is dropped.
				if (speakerOn){
					Toast.makeText(this, "关闭免提", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "开启免提", Toast.LENGTH_SHORT).show();	
				}
				speakerOn = !speakerOn;
				MyEngine.getInstance().getPhoneCallService().setSpeakerPhone(sessionId, speakerOn);
			
			} catch (Exception e) {
				
			}
			
			break;
		case R.id.img_mute:
			try {
				System.out.println("!sessionid:"+sessionId);
				boolean isMicrophoneMute = false;
				 // Toggles the microphone relative to what the call service reports for this
				 // session, not relative to a local flag.
				 isMicrophoneMute =  MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionId);
				System.out.println("!!isMicrophoneMute:"+isMicrophoneMute);
				if(isMicrophoneMute){
					MyEngine.getInstance().getPhoneCallService().setMute(sessionId,false);
					Toast.makeText(this, "解除静音", Toast.LENGTH_SHORT).show();
				}else{
					MyEngine.getInstance().getPhoneCallService().setMute(sessionId,true);
					Toast.makeText(this, "所有成员将无法听到您说话，再点击可解除", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				
				// Fallback when the stored session id fails: it fetches the service's current
				// session id, keeps it in sessionId for later calls, and retries the toggle
				// without a toast.
				System.err.println("sessionid is "+sessionId);
				try {
					sessionId = MyEngine.getInstance().getPhoneCallService().getmSessionid();
					System.err.println("sessionid is "+sessionId);
					boolean isMicrophoneMute = MyEngine.getInstance().getPhoneCallService().isMicrophoneMute(sessionId);
					if(isMicrophoneMute){
						MyEngine.getInstance().getPhoneCallService().setMute(sessionId,false);
					}else{
						MyEngine.getInstance().getPhoneCallService().setMute(sessionId,true);
					}
				} catch (Exception e1) {
					System.err.println("sessionid is "+sessionId+" but is wraning");
				}
			}
			break;
		case R.id.ll_host_recall:
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			ApiRequests.startMeetingInfo("meetingInfo", ICallApplication.mutilCallId, "1", callHandler);
			break;
		case R.id.ll_member_silence:
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			// contacts.get(-1) throws, so a member must be selected when this panel is clicked.
			// The local silenced flag flips before the server answers; the request is sent with
			// "10" to lift silencing and "1" to apply it.
			ContactBean silenceTarget = contacts.get(this.selectedIndex);
			if(silenceTarget.isSilenced()){
				pendingAction = 2;
				silenceTarget.setSilenced(false);
				ApiRequests.startBannedMem("bannedMem", silenceTarget.getPhoneNumber(), "10", ICallApplication.mutilCallId, callHandler);
			}else{
				pendingAction = 1;
				silenceTarget.setSilenced(true);
				ApiRequests.startBannedMem("bannedMem", silenceTarget.getPhoneNumber(), "1", ICallApplication.mutilCallId, callHandler);
			}
			break;
		case R.id.ll_member_mute:
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			// Same pattern as silencing, with the muted flag and the codes "30" and "3".
			ContactBean muteTarget = contacts.get(this.selectedIndex);
			if(muteTarget.isMuted()){
				pendingAction = 4;
				muteTarget.setMuted(false);
				ApiRequests.startBannedMem("bannedMem", muteTarget.getPhoneNumber(), "30", ICallApplication.mutilCallId, callHandler);
			}else{
				pendingAction = 3;
				muteTarget.setMuted(true);
				ApiRequests.startBannedMem("bannedMem", muteTarget.getPhoneNumber(), "3", ICallApplication.mutilCallId, callHandler);
			}
			break;
		case R.id.ll_member_kickout:
			ContactBean kickTarget = contacts.get(this.selectedIndex);
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			pendingAction = 5;
			// Stores the number of the member being removed, so it is still available when the
			// reply arrives, after selection may have changed.
			kickedMemberId = kickTarget.getPhoneNumber();
			ApiRequests.startBannedMem("bannedMem", kickTarget.getPhoneNumber(), "6", ICallApplication.mutilCallId, callHandler);
			break;
		case R.id.ll_member_recall:
			ContactBean recallTarget = contacts.get(this.selectedIndex);
			List<ContactBean> recallList = new ArrayList<ContactBean>();
			recallList.add(recallTarget);
			// Without a meeting id nothing is sent and no dialog appears.
			if(!ICallApplication.mutilCallId.equals("")){
				progressDialog = new LoadingDialog(MutilCallingActivity.this);
				progressDialog.show();
				ApiRequests.startInviteMem("inviteMem", recallList, ICallApplication.mutilCallId, callHandler);
			}
			break;
		case R.id.btn_chat:
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			if (chatEnabled) {
				meetingAction = 3;
				ApiRequests.startMeetingGlobl("meetingGlobl", "1", ICallApplication.mutilCallId, callHandler);
			} else {
				meetingAction = 4;
				ApiRequests.startMeetingGlobl("meetingGlobl", "10", ICallApplication.mutilCallId, callHandler);
			}
			break;
		case R.id.btn_handup:
			// Cancelling is permanent for this Timer, so polling cannot restart within this
			// activity instance.
			if (timer != null) {
				timer.cancel();
			}
			
			// With no meeting id there is nothing to stop on the server, so the screen closes at
			// once.
			if (!TextUtils.isEmpty(ICallApplication.mutilCallId)) {
				progressDialog = new LoadingDialog(MutilCallingActivity.this);
				progressDialog.show();
				ApiRequests.startStopMeeting("stopMeeting", ICallApplication.mutilCallId,callHandler);
			} else {
				finish();
			}
			
			break;
		case R.id.btn_mute:
			progressDialog = new LoadingDialog(MutilCallingActivity.this);
			progressDialog.show();
			if (muteAllEnabled) {
				meetingAction = 5;
				ApiRequests.startMeetingGlobl("meetingGlobl", "3", ICallApplication.mutilCallId, callHandler);
			} else {
				meetingAction = 6;
				ApiRequests.startMeetingGlobl("meetingGlobl", "30", ICallApplication.mutilCallId, callHandler);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 邀请联系人返回数据
		if (20 == resultCode) {
			// 获取返回的邀请成员数据
			ArrayList<ContactBean> mAddDataList = data.getParcelableArrayListExtra("addlist");
			contacts.addAll(mAddDataList);
			
			// A fresh adapter over the same list replaces the old one and redraws every row, and
			// the member count is refreshed. Only the newly added members are invited, and only
			// when a meeting id exists.
			memberAdapter = new MemberGridAdapter(this,contacts);
			memberGrid.setAdapter(memberAdapter);
			numberText.setText("当前通话成员 " + contacts.size() + " / 30 人");
			
			if(!ICallApplication.mutilCallId.equals("")){
				progressDialog = new LoadingDialog(MutilCallingActivity.this);
				progressDialog.show();
				ApiRequests.startInviteMem("inviteMem", mAddDataList, ICallApplication.mutilCallId, callHandler);
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Initialized when the activity is constructed, before onCreate, so the registerReceiver call
	 * there already has a receiver.
	 */
	private BroadcastReceiver inviteReceiver = new CallEventReceiver(this);
	
	@Override
	protected void onDestroy() {
		
		// Unregisters the receiver, stops polling and the duration loop, and clears the global
		// meeting id, which onCreate can restore from preferences next time. Removing all
		// callbacks and messages keeps queued replies from reaching callHandler after the activity
		// is gone.
		if(inviteReceiver!=null){
			unregisterReceiver(inviteReceiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		timerRunning = false;
		
		ICallApplication.mutilCallId="";
		callHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	/**
	 * Routes call audio to the speaker or the earpiece. Below SDK level 5 it uses setRouting.
	 * Otherwise it calls setSpeakerphoneOn, wrapped in a switch to MODE_IN_CALL and back to
	 * MODE_NORMAL when NgnApplication asks for that.
	 */
	private void setSpeakerphone(boolean enable){
		AudioManager audioManager = NgnApplication.getAudioManager();
		
		if(NgnApplication.getSDKVersion() < 5){
			audioManager.setRouting(AudioManager.MODE_IN_CALL, 
					enable ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
        }else{
			if(NgnApplication.useSetModeToHackSpeaker()){
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(enable);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}else{
				audioManager.setSpeakerphoneOn(enable);
			}
        }
	}
	
	/**
	 * Sends the elapsed call time to the given handler roughly once a second, as a formatted
	 * string in msg.obj with no what code, until timerRunning becomes false.
	 */
	class DurationThread extends Thread {

		private Handler handler;
		
		private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		
		public DurationThread(Handler handler){
			this.handler = handler;
			// Formatting in UTC keeps the time zone offset out of the result when a duration is
			// treated as a Date counted from the epoch.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		
		@Override
		public void run() {
			
			long startTime = System.currentTimeMillis();
			
			while(timerRunning){
				try {
					// An interrupt only shortens the current wait; the loop keeps going until
					// timerRunning is false.
					sleep(1000);
				} catch (InterruptedException e) {
					
				}
				long time = System.currentTimeMillis() - startTime;
								
				Message message = new Message();
				message.obj = formatDuration(time);
				handler.sendMessage(message);
			}
		}

		/**
		 * Durations over one hour get a leading whole-hour count before mm:ss. Example: 3,725,000
		 * ms gives 3725000 / 3600000 = 1, and mm:ss of 02:05, so the result is "1:02:05".
		 */
		private Object formatDuration(long time) {
			if (time > (1000*60*60)) {
				return (time/(1000*60*60)) + ":" + format.format(new Date(time));
			}
			return format.format(new Date(time));
		}
	}
	

	
	/**
	 * super is not called, so the base class's key handling in onKeyDown does not run. The false
	 * result reports the key as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	protected void applySkin() {
		File fa=getSkinFile("host_head_bg.png");
		// When host_head_bg.png is missing from the skin, the method returns before anything else
		// is applied. Layout defaults stay in place, and memberHeadBg and both record drawables
		// stay null.
		if(fa.exists()){
			circleImage.setImageDrawable(getSkinDrawable("host_head_bg.png"));
		}else{
			return;
		}
		memberHeadBg=getSkinDrawable("member_head_bg.png"); 
		// Every control panel and the title bar get one shared colour, read from the
		// "mutil_top_bg_color" config value.
		titleLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		callingLayout.setBackgroundDrawable(getSkinDrawable("mutil_bg.jpg"));
		hostRecallLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		silenceLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		muteLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		kickoutLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		memberControlLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		memberRecallLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
		allControlLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "mutil_top_bg_color")));
	
		
		addButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("icon_mutilcall_add.png"),getSkinDrawable("icon_mutilcall_add_h.png")));
		// Both record drawables are kept in fields so the record button can switch between them
		// later; it starts with the not-recording one.
		recordDrawable = DrawableUtils.createStateDrawable(getSkinDrawable("icon_record.png"), getSkinDrawable("icon_record_h.png"));
		recordingDrawable = DrawableUtils.createStateDrawable(getSkinDrawable("icon_recording.png"), getSkinDrawable("icon_recording_h.png"));
		recordButton.setBackgroundDrawable(recordDrawable);
	}
	
}
