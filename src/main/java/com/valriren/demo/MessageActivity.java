/*
 * Abstract MyActivity base that opens a MessageDB in onCreate and closes it in onDestroy. It
 * offers helpers for unread counts, marking messages read, saving and loading friends, and
 * starting chat or map screens. getMessage parses server text commands, updates
 * Constant.onlineFriends and then calls the subclass's notifyListDataChanged. Constant.chatID is
 * set to 0 on resume and -1 on pause.
 */
package com.valriren.demo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valriren.smartphone.im.BaiduMapActivity;
import com.valriren.smartphone.im.MessageIntoActivity;
import com.valriren.smartphone.im.bean.CommandEntity;
import com.valriren.smartphone.im.bean.FriendsInfor;
import com.valriren.smartphone.im.bean.MyActivity;
import com.valriren.smartphone.im.util.LocateUtil;
import com.valriren.smartphone.im.util.MessageController;
import com.valriren.smartphone.im.util.MessageDB;
import com.valriren.smartphone.util.Constant;

import java.util.List;

public abstract class MessageActivity extends MyActivity {
	
	private MessageDB messageDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageDB = new MessageDB(this);
	}
	
	public void start2Chat(FriendsInfor infor){
		try {
			// The userId must parse as an int. Otherwise a toast is shown and no chat opens.
			Integer.parseInt(infor.getUserId());
		} catch (Exception e) {
			Toast.makeText(this, "用户Userid异常", Toast.LENGTH_SHORT).show();
			return ;
		}
		messageDB.updateMsgStatus(infor.getUserId());
		Intent intent = new Intent(this,MessageIntoActivity.class);
		// The FriendsInfor object travels to the chat screen as an intent extra.
		intent.putExtra("friendsInfor", infor);
		startActivity(intent);
	}
	
	public int getUnreadMessageCount(String userid){
		return messageDB.getUnreadMsgCount(userid);
	}
	
	public void setMessageReaded(String userId){
		messageDB.updateMsgStatus(userId);
	}
	
	
	/**
	 * 刷新用户的在线状态
	 */
	public void refreshOnlineFriends(){
		
		// Cleared first because USER_ITEM replies only ever add online ids, so the set is rebuilt
		// from the replies.
		Constant.onlineFriends.clear();
		
		//此处刷新好友在线状态
		MessageController messageController = MessageController.getInstance();

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand("FETCH_FRIEND_LIST");
		commandEntity.setType(2);
		// Handed to the MessageController singleton's output thread to be sent.
		messageController.getOutputThread().setCommand(commandEntity);
	}
	
	protected void onStop() {
		super.onStop();

	};
	
	protected void onDestroy() {
		super.onDestroy();
		
		//释放数据库
		messageDB.close();
		//取消定位
		LocateUtil.getInstance(this, null).removeListener();
	};
	
	protected void onPause() {
		Constant.chatID = -1;
		super.onPause();
		
		
	}
	
	protected void onResume() {
		Constant.chatID = 0;
		notifyListDataChanged();
		super.onResume();
	}
	
	public void showFriendOnMap(double longitude,double latitude){
		// A zero in either coordinate is treated as "no location uploaded", and the map does not
		// open.
		if (longitude == 0||latitude==0) {
			Toast.makeText(this, "该好友暂未上传坐标信息！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(MessageActivity.this,BaiduMapActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putDouble("userLongitude", longitude);
		bundle.putDouble("userLatitude",latitude);
		
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	/*
	 * 加载数据库中保存的好友
	 */
	public List<FriendsInfor> loadFriendsFromDB(String myNumber){
		
		return messageDB.getFriendsInfo(myNumber);
	}
	
	/*
	 * 保存好友信息到数据中
	 */
	public void saveFriends2DB(String myNumber, List<FriendsInfor> friendsInfors){
		messageDB.saveFriendsInfo(myNumber, friendsInfors);
	}

	/**
	 * Parses tags of the form <name=value>. The command is whatever follows "<cmd=" up to the next
	 * '>': "...<cmd=MESSAGE>..." gives "MESSAGE". A malformed message throws inside the try, which
	 * is only logged. Because all parsing happens before onlineFriends changes, a bad message
	 * leaves the set untouched.
	 */
	@Override
	public void getMessage(String message) {

		//解析服务端发来的内容
		try {
			//先获取 userSign
			String[] tags = message.split("<");
			String userSignTag = tags[1];
			String[] userSignParts = userSignTag.split(">");
			String userSignField = userSignParts[0];
			String userSign = userSignField.substring(4);
			
			//获取命令
			String[] cmdSplit = message.split("<cmd=");
			String cmdTail = cmdSplit[1];
			String[] cmdParts = cmdTail.split(">");
			String command = cmdParts[0];
			
			if (command.equals("UPDATE_USER_STATUS")) {
				
				// target
				String targetTag = tags[2];
				String[] targetParts = targetTag.split(">");
				String targetField = targetParts[0];
				// Skips the first 8 characters of the third tag's name=value text.
				String target = targetField.substring(8);
				
				//status
				String statusTag = tags[4];
				String[] statusParts = statusTag.split(">");
				String statusField = statusParts[0];
				// Skips the 7 characters of "status=", so the tag "status=1" gives "1".
				String status = statusField.substring(7);
				
				if (status.equals("1")) {
					Constant.onlineFriends.add(target);
				} else if(status.equals("0")){
					Constant.onlineFriends.remove(target);
				}
				
				notifyListDataChanged();
				
			} else if (command.equals("USER_ITEM")) {
				
				String userId = message.split("<userid=")[1].split(">")[0];
				String status = message.split("<status=")[1].split(">")[0];
				
				// Only status "1" adds the id. Other values leave the set as it is.
				if ("1".equals(status)) {
					Constant.onlineFriends.add(userId);
				}
				
				notifyListDataChanged();
			}
			
			
			else if (command.equals("MESSAGE")) {
				 //有新消息
				notifyListDataChanged();
			}
			
			
			//如果该消息由服务端返回的离线消息。
			else if (command.equals("FETCH_LEAVEWORD")) {
				notifyListDataChanged();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Subclasses redraw their list here after online state or message data changes.
	 */
	public abstract void notifyListDataChanged();
	
	

}
