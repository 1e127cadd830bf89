/*
 * Stores chat history and friend details in one local SQLite database, opened read-write in the
 * constructor and shared by every method through db. Each chat partner gets its own message table,
 * named by tableName from "_" plus the uid. Each user gets a friend table named from
 * "friendInfos_" plus the uid. Every table-using method first runs CREATE TABLE IF NOT EXISTS, so
 * callers need no setup step and may call them in any order until close.
 */
package com.valriren.smartphone.im.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valriren.smartphone.im.bean.ChatMsgEntity;
import com.valriren.smartphone.im.bean.FriendsInfor;
import com.valriren.smartphone.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class MessageDB {
	/**
	 * Single handle for the life of this object; nothing reopens it after close.
	 */
	private SQLiteDatabase db;

	public MessageDB(Context context) {
		db = context.openOrCreateDatabase("valriren.db",
				SQLiteDatabase.OPEN_READWRITE, null);
	}

	/**
	 * Wraps prefix plus id in double quotes and doubles any embedded quote, so SQLite reads it as
	 * one identifier, e.g. "_" and 42 give "_42", and a"b gives "_a""b".
	 */
	private static String tableName(String prefix, String id) {
		return "\"" + (prefix + id).replace("\"", "\"\"") + "\"";
	}

	public long saveMsg(String fromUid, ChatMsgEntity entity) {
		// Every column is TEXT, so flags and numbers come back as strings; the same schema is
		// repeated in each message method so whichever runs first creates the table.
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		// isCome stores 1 when getMsgType is true and 0 otherwise; getMsg maps 1 back to true.
		int isCome = 0;
		if (entity.getMsgType()) {
			isCome = 1;
		}
		ContentValues values = new ContentValues();
		values.put("fromuid", entity.getFromuid());
		values.put("touid", entity.getToUid());
		values.put("img", entity.getImg());
		values.put("date", entity.getDate());
		values.put("isCome", isCome);
		values.put("message", entity.getMessage());
		values.put("fileName", entity.getFileName());
		values.put("filePath", entity.getFilePath());
		values.put("fileType", entity.getFileType());
		values.put("command", entity.getCommand());
		values.put("isRead", entity.isRead());
		values.put("isOfflineFile", entity.getIsOffLineFile());
		values.put("isSending", entity.getIsSending());
		values.put("messageType", entity.getMessageType());
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert(tableName("_", fromUid), null, values);
	}
	
	public int getUnreadMsgCount(String fromUid){
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		// isRead=1 marks a message as unread here, the state updateMsgStatus clears to 0; only
		// rows whose touid equals Constant.FROMUID are counted.
		Cursor cursor = db.rawQuery("SELECT * from "+tableName("_", fromUid)+" where touid=? and isRead=1", new String[]{Constant.FROMUID});
		int count = cursor.getCount();
		cursor.close();
		
		return count;
	}
	
	public void deleteOfflineMsg(String fromUid){
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		// Removes only rows saved with isOfflineFile set to 1.
		db.execSQL("delete from "+tableName("_", fromUid)+" where isOfflineFile=1");
	}

	public List<ChatMsgEntity> getMsg(String fromUid,String isread) {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		String cmd = "";
		boolean isCome = false;
		String uid = Constant.FROMUID;
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		Cursor cursor;
		// A null isread returns every row addressed to Constant.FROMUID; otherwise only rows whose
		// isRead text equals isread, e.g. "1" for unread. Both queries list newest first by _id.
		if(isread==null){
			cursor = db.rawQuery("SELECT * from "+tableName("_", fromUid)+" where touid=? ORDER BY _id DESC", new String[]{uid});			
		}else{
			cursor = db.rawQuery("SELECT * from "+tableName("_", fromUid)+" where touid=? and isRead=? ORDER BY _id DESC", new String[]{uid, isread});
		}
		while (cursor.moveToNext()) {
			String fuid = cursor.getString(cursor.getColumnIndex("fromuid"));
			String touid = cursor.getString(cursor.getColumnIndex("touid"));
			// img is stored as text but read back as an int.
			int img = cursor.getInt(cursor.getColumnIndex("img"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int type = cursor.getInt(cursor.getColumnIndex("isCome"));
			String message = cursor.getString(cursor.getColumnIndex("message"));
			String filename = cursor.getString(cursor
					.getColumnIndex("fileName"));
			String filepath = cursor.getString(cursor
					.getColumnIndex("filePath"));
			// fileType, isOfflineFile, isSending and messageType must hold integer text; a null or
			// non-numeric value makes parseInt throw and aborts the whole read. Only isRead falls
			// back to 0 when null.
			Integer filetype = Integer.parseInt(cursor.getString(cursor.getColumnIndex("fileType")));
			String isReadText = cursor.getString(cursor.getColumnIndex("isRead"));
			Integer isoffline = Integer.parseInt(cursor.getString(cursor.getColumnIndex("isOfflineFile")));
			cmd = cursor.getString(cursor.getColumnIndex("command"));
			String isSending = cursor.getString(cursor.getColumnIndex("isSending"));
			Integer isRead = 0;
			if(isReadText!=null){
				isRead = Integer.parseInt(isReadText);
			}
			if (type == 1) {
				isCome = true;
			}else{
				isCome = false;
			}
			int messageType = Integer.parseInt(cursor
					.getString(cursor.getColumnIndex("messageType")));
			ChatMsgEntity entity = new ChatMsgEntity(fuid, touid, date, message,
					img, isCome,filename,filepath, isRead);
			entity.setFileType(filetype);
			entity.setCommand(cmd);
			entity.setIsOffLineFile(isoffline);
			entity.setIsSending(Integer.parseInt(isSending));
			entity.setMessageType(messageType);
			list.add(entity);

		}
		cursor.close();
		return list;
	}

	public void updateMsgStatus(String fromUid) {
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		// Marks every unread row (isRead=1) in this partner's table as read, whatever its touid.
		db.execSQL("update "+tableName("_", fromUid)+" set isRead=0 where isRead=1");
	}
	
	public void updateSendingStatus(String fromUid, String fileName){
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		// fileName is bound as a parameter; a name with no matching row changes nothing.
		db.execSQL("update "+tableName("_", fromUid)+" set isSending=0 where fileName=?", new Object[]{fileName});
	}
	
	public void setFailedStatus(String fromUid){
		//1-failed,0-success
		db.execSQL("CREATE table IF NOT EXISTS "+tableName("_", fromUid)+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, touid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
		// Drops every row still marked isSending=1 instead of keeping it.
		db.execSQL("delete from "+tableName("_", fromUid)+" where isSending=1");
	}

	/**
	 * save all need friends information to db
	 * */
	public void saveFriendsInfo(String uid, List<FriendsInfor> friends) {

		db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName("friendInfos_", uid)+" "
				+ "(userId TEXT, realName TEXT, phoneNumber TEXT, longitude TEXT, latitude TEXT)");

		// Delete and inserts share one transaction: setTransactionSuccessful is reached only if no
		// step throws, so on an exception endTransaction rolls back and the previous friend list
		// stays.
		db.beginTransaction();
		try {
			db.delete(tableName("friendInfos_", uid), null, null);
			for (FriendsInfor friend : friends) {
				String userId = friend.getUserId();
				String realName = friend.getRealName();
				String phoneNumber = friend.getPhoneNumber();

				// Coordinates are stored as their string form, e.g. 116.4 becomes "116.4", which
				// getFriendsInfo parses back with Double.parseDouble.
				String longitude = friend.getLongitude() + "";
				String latitude = friend.getLatitude() + "";
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("realName", realName);
				values.put("phoneNumber", phoneNumber);

				values.put("longitude", longitude);
				values.put("latitude", latitude);
				db.insert(tableName("friendInfos_", uid), null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The error is printed, not rethrown; the caller gets no signal, and the rollback
			// still happens in finally.
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	public List<FriendsInfor> getFriendsInfo(String uid) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName("friendInfos_", uid)+" "
				+ "(userId TEXT, realName TEXT, phoneNumber TEXT, longitude TEXT, latitude TEXT)");
		List<FriendsInfor> list = new ArrayList<FriendsInfor>();
		String sql = "Select * from "+tableName("friendInfos_", uid);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String userId = cursor.getString(cursor.getColumnIndex("userId"));
			String realName = cursor.getString(cursor.getColumnIndex("realName"));
			String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
			String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
			String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
			FriendsInfor entity = new FriendsInfor();
			entity.setUserId(userId);
			entity.setRealName(realName);
			entity.setPhoneNumber(phoneNumber);
			// A null or non-numeric coordinate string makes parseDouble throw and aborts the read.
			entity.setLongitude(Double.parseDouble(longitude));
			entity.setLatitude(Double.parseDouble(latitude));
			list.add(entity);
		}
		cursor.close();
		return list;
	}

	public void close() {
		// After this, other methods on this object fail because db is never reopened.
		if (db != null) {
			db.close();
		}
	}

}
