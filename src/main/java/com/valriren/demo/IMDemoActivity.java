/*
 * Shows an IM friend list once the IM client has logged in. onCreate shows a cancelable progress
 * dialog, registers LoginInfoReceiver for "login_info" broadcasts and calls startIM. startIM
 * builds a Client on a worker thread and starts GetMsgService. When the receiver sees the success
 * text, it dismisses the dialog, loads friends and asks for online status. The friend list, unread
 * counts, chat start, map display and lifecycle hooks are all delegated to MessageService.
 * MyMessageListener lets MessageService redraw the list whenever friend or message data changes.
 */
package com.valriren.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jarfile.R;
import com.valriren.smartphone.NgnApplication;
import com.valriren.smartphone.im.bean.FriendsInfor;
import com.valriren.smartphone.im.util.Client;
import com.valriren.smartphone.im.util.ConnectC2N;
import com.valriren.smartphone.im.util.GetMsgService;
import com.valriren.smartphone.util.Constant;
import com.valriren.smartphone.util.MessageService;

import java.util.ArrayList;
import java.util.List;

public class IMDemoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Replaced rather than mutated on each load. onItemClick indexes into it, so it must stay the
	 * same list the current adapter was built from.
	 */
	List<FriendsInfor>mFriendsInfors= new ArrayList<FriendsInfor>();
	
	MessageService messageService;
	
	private BaseAdapter mListAdapter;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Key under which the friend list is read from and saved to the database.
	 */
	String username = "13800000001";
	
	String password = "PASSWORD_PLACEHOLDER";
	
	/**
	 * IM account that startIM passes to the Client.
	 */
	String imAccount = "10001";
	
	//显示好友列表的listview
	private ListView lv_friend;
	
	//监听IM服务端发送的登录信息的广播
	private LoginInfoReceiver loginInfoReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_friendlist);
		
		lv_friend = (ListView) findViewById(R.id.lv_friends);
		lv_friend.setOnItemClickListener(this);
		
		
		bnRefresh = (Button) this.findViewById(R.id.bn_refresh);
		bnRefresh.setOnClickListener(this);
		
		mProgressDialog = ProgressDialog.show(this, "提示", "正在连接服务器...",false,true);
		IntentFilter intentFilter = new IntentFilter("login_info");
		loginInfoReceiver = new LoginInfoReceiver();
		// Stays registered until LoginInfoReceiver sees a successful login and unregisters itself.
		registerReceiver(loginInfoReceiver, intentFilter);
		
		messageService = new MessageService(this, new MyMessageListener());
		
		startIM();
	}

	/**
	 * Network setup runs on a worker thread, so it never blocks the UI thread. Any failure only
	 * sets Constant.clientErrorFlag.
	 */
	private void startIM() {
		new Thread(){
			public void run(){
				 
				String[] ipandport = ConnectC2N.getIPandPORT(IMDemoActivity.this);
				NgnApplication application = (NgnApplication) getApplication();
				// A null address means the server could not be found: a toast is shown, the error
				// flag is set and no service starts.
				if (ipandport != null) {
				
					try {
						String ip = ipandport[0];
						// A non-numeric port throws here, and the catch below sets the same error
						// flag.
						int port = Integer.parseInt(ipandport[1]);
						Client client = new Client(ip, port, imAccount, password);
						application.setClient(client);
						if (client != null) {
							
							// The service intent is stored in the application next to the client,
							// then the service is started.
							Intent server = new Intent(IMDemoActivity.this,GetMsgService.class);
							application.setServer(server);
							startService(server);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Constant.clientErrorFlag = true;
					}
				} else {
					// Toasts must be shown on the UI thread, so this is posted back from the
					// worker.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(IMDemoActivity.this, "连接C2N异常", Toast.LENGTH_LONG).show();
						}
					});

					Constant.clientErrorFlag = true;
				}
			}
		}.start();
	}
	
	private Button bnRefresh;
	
	/**
	 * Shows the cached database list at once, then swaps in the list built by the worker thread
	 * when the Handler delivers it.
	 */
	private void loadFriend(){
		mFriendsInfors = messageService.loadFriendsFromDB(username);
		
		setListAdapter(mFriendsInfors);
		
		//do something  if you want refresh friendlist ... get the service by command
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Empties the list the current adapter holds, then replaces it with the worker's
				// list under a new adapter.
				mFriendsInfors.clear();
				mFriendsInfors = (List<FriendsInfor>) msg.obj;
				
				setListAdapter(mFriendsInfors);
			}
		};
		
		Thread getDataThread = new Thread(){
			
			public void run(){
				
				// Builds two fixed entries with the same coordinates: a friend with userId 173 and
				// this device's own entry with userId 119.
				List<FriendsInfor> friends = new ArrayList<FriendsInfor>();
				
				FriendsInfor friendsInfor = new  FriendsInfor();
				friendsInfor.setPhoneNumber("13800000002");
				friendsInfor.setRealName("demo_friend");
				friendsInfor.setUserId("173");
				friendsInfor.setLongitude(120.297234);
				friendsInfor.setLatitude(31.572571);
				
				friends.add(friendsInfor);
				
				FriendsInfor myfriendsInfor = new  FriendsInfor();
				myfriendsInfor.setPhoneNumber("13800000001");
				myfriendsInfor.setRealName("本机");
				myfriendsInfor.setUserId("119");
				myfriendsInfor.setLongitude(120.297234);
				myfriendsInfor.setLatitude(31.572571);
				
				friends.add(myfriendsInfor);
				
				// Saved under username before posting, so the next loadFriendsFromDB call returns
				// these two entries.
				messageService.saveFriends2DB(username, friends);
				
				Message msg = handler.obtainMessage();
				msg.obj = friends;
				handler.sendMessage(msg);
			}
			
		};
		getDataThread.start();
	
	}
	
	//设置listview 显示好友列表
	final void setListAdapter(List<FriendsInfor> friendsInfors){
		mListAdapter = new MyListAdapter(friendsInfors);
		lv_friend.setAdapter(mListAdapter);
	}
	
	/*显示好友列表的adapter*/
	class MyListAdapter extends BaseAdapter{
		
		List<FriendsInfor> friendsInfors;

		public MyListAdapter(List<FriendsInfor> friendsInfors) {
			this.friendsInfors = friendsInfors;
		}

		@Override
		public int getCount() {
			return friendsInfors.size();
		}

		@Override
		public Object getItem(int position) {
			return friendsInfors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// Inflates a fresh row on every call and ignores convertView.
			convertView = getLayoutInflater().inflate(R.layout.lv_item, null);
			ImageView lv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			TextView lv_name = (TextView) convertView.findViewById(R.id.tv_friendname);
			TextView lv_map = (TextView) convertView.findViewById(R.id.bn_friendmap);
			TextView lv_msgcount = (TextView) convertView.findViewById(R.id.bn_msgcount);
			
			FriendsInfor friend = friendsInfors.get(position);
			
			lv_name.setText(friend.getRealName());
			
			// A friend counts as online only while its userId is in Constant.onlineFriends, which
			// MessageActivity.getMessage maintains.
			if (Constant.onlineFriends.contains(friend.getUserId())) {
				
				lv_portrait.setImageResource(R.drawable.friends_icon_online);
			} else {
				lv_portrait.setImageResource(R.drawable.friends_icon_offline);
			}
			// Unread count is read from the database for each row as it is drawn.
			int msgcount = messageService.getUnreadMessageCount(friend.getUserId());
			
			if (msgcount>0) {
				lv_msgcount.setVisibility(View.VISIBLE);
				lv_msgcount.setText(msgcount+"");
			} else {
				// INVISIBLE rather than GONE, so the badge keeps its space and rows stay aligned.
				lv_msgcount.setVisibility(View.INVISIBLE);
			}
			
			lv_map.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Uses the final position captured for this row to look up the friend's
					// coordinates.
					FriendsInfor clickedFriend = friendsInfors.get(position);
					messageService.showFriendOnMap(clickedFriend.getLongitude(),clickedFriend.getLatitude());
				}
			});
			return convertView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks this friend's messages read before the chat screen opens.
		messageService.setMessageReaded(mFriendsInfors.get(position).getUserId());
		messageService.start2Chat(mFriendsInfors.get(position));
	}

	/*当有新的消息到来时的改变UI布局的回调*/
	class MyMessageListener implements MessageService.MessageListener{
		
		//好友列表数据变化时刷新列表
		@Override
		public void onListDataChangedNotify() {
			// Null until the first setListAdapter call, which happens only after login succeeds,
			// so earlier notifications are dropped.
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
		
		//定位完成事件
		@Override
		public void onLocated(double[] values) {
			// values[0] is longitude and values[1] is latitude; the location is only logged.
			android.util.Log.w("IMDemoActivity", "longitude: " + values[0]);
			android.util.Log.w("IMDemoActivity", "latitude: " + values[1]);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		messageService.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		messageService.onstart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		messageService.onPause();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		messageService.onstop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageService.onDestroy();
		
		// Stops the message service that startIM started.
		stopService(new Intent(IMDemoActivity.this,GetMsgService.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refresh reloads the friend list and sends a new online-status request.
		case R.id.bn_refresh:
			loadFriend();
			messageService.refreshOnlineFriends();
			break;
		}
	}
	
	class LoginInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String response = intent.getStringExtra("login_msg");
			// Every login message is shown in the dialog. Only the exact success text finishes the
			// flow.
			mProgressDialog.setMessage(response);
			if ("登录成功".equals(response)) {
				mProgressDialog.dismiss();
				
				loadFriend();
				messageService.refreshOnlineFriends();
				
				// Unregistering stops later login broadcasts from loading the list a second time.
				unregisterReceiver(loginInfoReceiver);
			}
		}
	}
	

}
