package com.valriren.smartphone.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared keys and mutable static state. The non-final fields here are process-wide and can be
 * changed by any caller.
 */
public class Constant {
	/*************
	 * 配置文件
	 **********/
	/* 用于标识PPT 通话是否结束 */
	public static final String END_PPT_CALL = "END_PPT_CALL";
	/** 用于标识PPT 通话标识 */
	public static final String CALL_TYPE = "CALL_TYPE";
	/** if First Start **/
	public static final String FIRSTSTART = "FIRSTSTART";
	/** 存放用户首次打开成功之后的版本号 **/
	public static final String REMEBER_FIRST_START = "REMEBER_FIRST_START";
	/**记住PPT通话*/
	public static final String REMEMBER_PPT_CALL = "REMEMBER_END_PPT_CALL";
	/**记住分组ID*/
	public static final String REMEMBER_PPT_GROUPID = "REMEMBER_END_PPT_GROUPID";
	/** 记住用户名信息- user info in the SharedPreferences with key **/
	public static final String REMEBER_RIGISTER_INFO = "remember_register_info";
	/** USER_INFO - user info in the SharedPreferences with key **/
	public static final String LOGIN_INFO = "login_info";
	/** USER_INFO- user info in the SharedPreferences with key **/
	public static final String LOGIN_ID = "LOGIN_ID";
	/** USER_INFO- user info in the SharedPreferences with key **/
	public static final String MOBILEPHONE = "MOBILEPHONE";
	/** USER_INFO- user info in the SharedPreferences with key **/
	public static final String DISLAYNAME = "DISLAYNAME";
	/** USER_INFO- user info in the SharedPreferences with key **/
	public static final String SOFTPHONEID = "SOFTPHONEID";
	/** if auto login **/
	public static final String AUTO_LOGIN = "auto_login";
	/** USER_LOGIN_IP - user login ip **/
	public static final String USER_LOGIN_IP = "USER_LOGIN_IP";
	/** USER_LOGIN_PORT - user login port **/
	public static final String USER_LOGIN_PORT = "USER_LOGIN_PORT";
	/** USER_LOGIN_PASSWORD - user login **/
	public static String USER_LOGIN_PASSWORD = "USER_LOGIN_PASSWORD";
	//数据库名称
	public static final String DBNAME = "valriren.db";


	public final static String IMAGE_UNSPECIFIED = "image/*";
	public static final int SELECT_CONTACT_REQUEST = 200;
	public static final int SELECT_CONTACT_RESPONSE = 201;
	public static final int EDIT_MESSAGE_REQUEST = 202;
	public static final int EDIT_MESSAGE_RESPONSE = 203;
	public static final int ADD_CONTACT_REQUEST = 20;
	public static final int ADD_CONTACT_RESPONSE = 21;
	/**
	 * This is written by callers, and its value is whatever was stored last.
	 */
	public static int LENGTH; // 声明读取的字节数
	public final static int PHOTOGRAPH = 1000;// 拍照
	public static Uri PHOTOGRAPH_URL = null;
	/** saved in SharedPreferences with key **/
	public static final String TAB_INDEX = "TAB_INDEX";

	public static final String EXTRAT_SIP_SESSION_ID = "EXTRAT_SIP_SESSION_ID";

	// 广播中消息内容的键
	public static final String MSGKEY = "message";

	public static String PHONE_NUMBER_KEY = "PHONE_NUMBER_KEY";
	// 是否来自通话记录页面点击进入
	public static final String IS_SHOW_STUN_LAYOUT = "IS_SHOW_STUN_LAYOUT";

	// sip通话相关--------------------------------------
	public static final String CONTACT_MOBILE_NUMBER = "CONTACT_MOBILE_NUMBER";
	public static final String CONTACT_HAD_CONTENT = "CONTACT_HAD_CONTENT";
	public static final String VIDEO_CALL_TYPE = "VIDEO_CALL_TYPE";
	public static final String VIDEO_UPLOAD_NUMBER = "VIDEO_UPLOAD_NUMBER";

	public static final String EVNET_SEND_CALL_BROADCAST = "EVNET_SEND_CALL_BROADCAST";
	public static final String EVNET_SEND_VIDEO_CALL_BROADCAST = "EVNET_SEND_VIDEO_CALL_BROADCAST";
	public static final int RECORD_VIDEO = 100;
	public static final int RECORD_VIDEO_RESULT = 101;
	public static final String IMAGE_PATH = "IMAGE_PATH";

	public static final String SELECT_CONTACT_RESULT = "SELECT_CONTACT_RESULT";
	/**
	 * This is shared static storage, so it holds one array at a time and each new assignment
	 * replaces the previous one.
	 */
	public static byte[] BYTE;
	public static final int PHOTOZOOM = 2; // 相册/拍照
	public static Uri VIDEO_URL = null;
	public static final String SMART_EVENT_RECEIVE_NEW_CALL = "SMART_EVENT_RECEIVE_NEW_CALL";

	public static String EXTRAT_RECEIVE_CALL = "EXTRAT_RECEIVE_CALL";
	public static String BEGINE_PPT_CALL = "BEGINE_PPT_CALL";
	/** push的extras中辨别 **/
	public static final String ACTION_MYSMS_MESSAGING_EVENT = "ACTION_MYSMS_MESSAGING_EVENT";
	// 版本
	public static String VERSION = "";
	/**
	 * 是否有消息提示时，播有声通知
	 */
	public static final boolean isCancelMsgTip = false;
	// 在屏幕上是否显示聊天界面
	public static final boolean isComingSession = false;
	public static final String ACTION = "cn.com.message";
	public static String FROMUID = ""; // 发消息方的uid（当前登录人）
	public static String TOMUID = ""; // 接收消息的uid（好友uid）

	/**
	 * These plain HashMaps and the ArrayList are not synchronized. If they are touched from more
	 * than one thread, the callers have to coordinate.
	 */
	public static Map<String, String> downloadingFiles = new HashMap<String, String>(); // 文件下载
	public static Map<String, String> uploadingFiles = new HashMap<String, String>(); // 文件上传
	/**
	 * MessageService clears this before a fetch and fills it from status messages. It is a List,
	 * so the same uid can be added twice.
	 */
	public static List<String> onlineFriends = new ArrayList<String>(); // 在线好友
	/**
	 * MessageService sets this to 0 while its screen is resumed and back to -1 on pause.
	 */
	public static int chatID = -1;
	/**
	 * session ID
	 */
	public static String SESSIONID = "";
	public static String USERID = "";
	public static boolean clientErrorFlag = false;
	
	public static String currentCallNo = "";
}
