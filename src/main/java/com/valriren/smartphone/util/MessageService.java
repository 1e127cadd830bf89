/*
 * Backs a chat/friends screen with a local message database, a location lookup and a broadcast
 * receiver for server messages. The constructor opens MessageDB and starts locating, forwarding
 * each position to the listener. The host must call the lifecycle methods in pairs: onstart/onstop
 * register and unregister the receiver, onResume/onPause set the shared Constant.chatID, and
 * onDestroy closes the database and drops the location listener. Received broadcasts go to
 * getMessage, which updates the shared Constant.onlineFriends list and tells the listener to
 * refresh.
 */
package com.valriren.smartphone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.valriren.smartphone.im.BaiduMapActivity;
import com.valriren.smartphone.im.MessageIntoActivity;
import com.valriren.smartphone.im.bean.CommandEntity;
import com.valriren.smartphone.im.bean.FriendsInfor;
import com.valriren.smartphone.im.util.LocateUtil;
import com.valriren.smartphone.im.util.MessageController;
import com.valriren.smartphone.im.util.MessageDB;
import com.valriren.smartphone.im.util.MyLocationListener;

import java.util.List;

public class MessageService {
	private Context context;
	private MessageDB messageDB;
	private MessageListener messageListener;
	
	public MessageService(Context context,final MessageListener messageListener){
		this.context = context;
		this.messageListener = messageListener;
		messageDB = new MessageDB(context);
		// The callback runs whenever LocateUtil reports a position, and it forwards that position
		// to onLocated.
		LocateUtil.getInstance(context, new MyLocationListener.LocationListenerCallBack() {
			@Override
			public void callback(double[] myPosition) {
				messageListener.onLocated(myPosition);
			}
		}).locate();
	}
	
	/**
	 * 显示好友位置信息
	 * @param longitude
	 * @param latitude
	 */
	public void showFriendOnMap(double longitude,double latitude) {
		// A zero in either coordinate counts as no position; for example, (116.4, 0) shows the
		// toast instead of opening the map.
		if(longitude != 0&&latitude != 0){
			Intent intent = new Intent(context, BaiduMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("userLongitude", longitude);
			bundle.putDouble("userLatitude", latitude);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else{
			Toast.makeText(context, "该好友暂未上传坐标信息！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 跳转到对话列表窗口
	 */
	public void start2Chat(FriendsInfor friendsInfor) {
		Intent intent = null;
		try {
			// The parsed value is discarded, because the call only checks that the id is numeric;
			// a non-numeric or null id shows the toast and returns before anything is marked read.
			Integer.parseInt(friendsInfor.getUserId());
		} catch (Exception e) {
			Toast.makeText(context, "用户Userid异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// Marks that friend's messages read before the chat opens.
		messageDB.updateMsgStatus(friendsInfor.getUserId());
		intent = new Intent(context, MessageIntoActivity.class);
		intent.putExtra("friendsInfor", friendsInfor);
		context.startActivity(intent);
	}
	
	
	/***********Activity life Tag************/
	public void onResume(){
		// Constant.chatID is shared static state; it is 0 while this screen is resumed and -1
		// after onPause.
		Constant.chatID = 0;
		messageListener.onListDataChangedNotify();
	}
	
	public void onstart(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION);
		// Must be balanced by onstop, because Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		context.registerReceiver(msgReceiver, filter);
	}
	
	public void onPause(){
		Constant.chatID = -1;
	}
	
	public void onstop(){
		context.unregisterReceiver(msgReceiver);
	}
	
	public void onDestroy(){
		messageDB.close();
		LocateUtil.getInstance(context, null).removeListener();
	}
	
	/*****************DB Operation************/
	public int getUnreadMessageCount(String friendId){
		return messageDB.getUnreadMsgCount(friendId);
	}
	
	public void setMessageReaded(String userId){
		messageDB.updateMsgStatus(userId);
	}
	
	/**
	 * 刷新在线朋友列表
	 */
	public void refreshOnlineFriends(){
		// The list stays empty until later broadcasts, handled in getMessage, add uids back.
		Constant.onlineFriends.clear();
		MessageController controller=MessageController.getInstance();
		CommandEntity commandEntity=new CommandEntity();
		commandEntity.setCommand("FETCH_FRIEND_LIST");
		commandEntity.setType(2);
		// 发出一个命令，用于获取朋友列表信息
		controller.getOutputThread().setCommand(commandEntity);
	}
	
	/**
	 * 加载朋友列表
	 */
	public List<FriendsInfor> loadFriendsFromDB(String uid){
		return messageDB.getFriendsInfo(uid);
	}
	
	/**
	 * 保存朋友列表
	 */
	public void saveFriends2DB(String uid,List<FriendsInfor> friends){
		messageDB.saveFriendsInfo(uid, friends);
	}
	
	/**消息广播*/
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts that carry a Constant.MSGKEY string are parsed; others are ignored.
			String message=intent.getStringExtra(Constant.MSGKEY);
			if(message != null){
				getMessage(message);
			}
		}
	};
	
	/**
	 * onListDataChangedNotify is called from onResume and after each recognized command; onLocated
	 * receives the positions reported by the constructor's location callback.
	 */
	public interface MessageListener{
		void onListDataChangedNotify();
		void onLocated(double[] myPosition);
	}
	/**
	 * 获取到一条消息后处理
	 * @param msg
	 */
	final void getMessage(String msg) {
		try {
			// Fields are read by position from "<...>" segments. For
			// "<uid=5><friends=9><cmd=UPDATE_USER_STATUS><status=1>", s[2] is "friends=9>", so
			// dropping 8 characters gives "9", and s[4] minus 7 characters gives "1".
			String s[] = msg.split("<");
			String fromuid = s[1].split(">")[0].substring(4);
			String cmd = msg.split("<cmd=")[1].split(">")[0];
			// Any message too short for these indexes throws inside the try, so it is logged and
			// dropped.
			if (cmd.equals("UPDATE_USER_STATUS")) {
				String uid = s[2].split(">")[0].substring(8);
				String status = s[4].split(">")[0].substring(7);
				if(status.equals("1")){
					Constant.onlineFriends.add(uid);
				}else{
					// Only "1" and "0" change the list; any other status leaves it unchanged, but
					// the listener is still notified. remove drops only the first matching entry.
					if(status.equals("0")){
						Constant.onlineFriends.remove(uid);
					}
				}
				messageListener.onListDataChangedNotify();
			} else  if (cmd.equals("USER_ITEM")) { // 显示用戶信息
				String uid = msg.split("<userid=")[1].split(">")[0];
				String status = msg.split("<status=")[1].split(">")[0];
				// USER_ITEM only adds uids; it never removes them.
				if("1".equals(status)){
					Constant.onlineFriends.add(uid);
				}
				messageListener.onListDataChangedNotify();
			} else if (cmd.equals("MESSAGE")) { // 显示聊天信息
				messageListener.onListDataChangedNotify();
			} else if (cmd.equals("FETCH_LEAVEWORD")) 
			{
				messageListener.onListDataChangedNotify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
