/*
 * Holds the endpoint addresses used by the request operations as compile-time String constants.
 * Most endpoints sit under the shared internal base path. The meeting, call-log, callback, suite,
 * meeting-record and one payment endpoint live on separate hosts, and the number-attribution
 * lookup goes to an external public service. Some constants end in "?" or in a parameter name
 * followed by "=", so callers append a query string or a value directly. The rest end at the path.
 */
package com.lorvario.icall.api;

/**
 * Interface fields are implicitly public, static and final, and these are compile-time constants,
 * so the compiler copies their values into each class that uses them. After editing one, every
 * class that uses it must be recompiled to see the change.
 */
public abstract interface ApiUrls {

	/**
	 * The full endpoint constants below repeat this prefix as literal text instead of
	 * concatenating it, so changing the base alone does not move any of them.
	 */
	public static final String INTERNAL_BASE_URL = "http://phone.callservice.example/icall/internal/";
	/**
	 * Matches INTERNAL_BASE_URL without its trailing "internal/" segment.
	 */
	public static final String BASE_URL = "http://phone.callservice.example/icall/";
	public static final String GET_CITD_URL = "http://phone.callservice.example/icall/internal/interfaces!getCitd.do";
	public static final String LOGIN_URL = "http://phone.callservice.example/icall/internal/interfaces!login.do";
	public static final String REGISTER_URL = "http://phone.callservice.example/icall/internal/interfaces!resgit.do";
	public static final String ONE_KEY_REGISTER_URL = "http://phone.callservice.example/icall/internal/interfaces!oneKeyResgit.do";//一键注册
	public static final String GET_CODE_URL = "http://phone.callservice.example/icall/internal/interfaces!getCode.do";
	public static final String FIND_PASSWORD_URL = "http://phone.callservice.example/icall/internal/interfaces!findPword.do";
	/**
	 * Points to the same endpoint as MODIFY_PASSWORD_QUERY_URL. They differ only in that the query
	 * constant ends with "?", ready for parameters.
	 */
	public static final String MODIFY_PASSWORD_URL = "http://phone.callservice.example/icall/internal/interfaces!modifyPwd.do";
	public static final String IS_ACCOUNT_URL = "http://phone.callservice.example/icall/internal/interfaces!isAccount.do";
	public static final String GET_FRIEND_URL = "http://phone.callservice.example/icall/internal/interfaces!getFriend.do";
	public static final String MODIFY_INFO_URL = "http://phone.callservice.example/icall/internal/interfaces!modifyInfo.do";
	public static final String ACCOUNT_INFO_URL = "http://phone.callservice.example/icall/internal/interfaces!accountInfo.do";
	 /**
	  * Served by a separate host on port 8080, the same one as GET_CALL_LOG_URL, BCALL_URL and
	  * MEETING_RECORD_URL.
	  */
	 public static final String MEETING_URL="http://203.0.113.10:8080/softswitch/internal/meeting.jsp";
	public static final String GET_SUITE_URL = "http://203.0.113.20:8080/softswitch/internal/getsuite.jsp";
	public static final String PAYMENT_URL = "http://phone.callservice.example/icall/internal/payment.do";
	public static final String GET_PAY_EX_URL = "http://phone.callservice.example/icall/internal/interfaces!getpayEx.do";
	public static final String GET_INVITE_MSG_URL = "http://phone.callservice.example/icall/internal/interfaces!getInvitMsg.do";
	public static final String ADD_INVITE_RECORD_URL = "http://phone.callservice.example/icall/internal/interfaces!addInvitRecord.do";
	public static final String GET_PROTOCOL_URL = "http://phone.callservice.example/icall/internal/interfaces!getProtocol.do";
	public static final String GET_PAY_LOGS_BY_MONTH_URL = "http://phone.callservice.example/icall/internal/interfaces!getpayLogsByMonth.do";
	public static final String GET_PAY_ADVER_URL = "http://phone.callservice.example/icall/internal/interfaces!getPayAdver.do";
	/**
	 * Already carries a query parameter, so any further parameter must be joined with "&" rather
	 * than "?".
	 */
	public static final String APP_ABOUT_URL = "http://phone.callservice.example/icall/internal/interfaces!appAbout.do?type=0";
	public static final String HEEPAY_URL = "http://203.0.113.21:8080/GYCALL/front/payhtml5!heepay.do";
	/**
	 * The only endpoint outside the app's own servers, and it ends with "?" so the query is
	 * appended directly.
	 */
	public static final String PHONE_ATTRIBUTION_URL = "http://life.tenpay.com/cgi-bin/mobile/MobileQueryAttribution.cgi?";
	public static final String GET_STATE_OF_ACCOUNT_URL = "http://phone.callservice.example/icall/internal/interfaces!getStateOfAccount.do?";
	public static final String IS_ONLINE_OF_ACCOUNT_URL = "http://phone.callservice.example/icall/internal/interfaces!isOnlineOfAccount.do?";
	public static final String GET_ICALL_ACCOUNTS_URL = "http://phone.callservice.example/icall/internal/interfaces!getICallAccounts.do?";
	public static final String GET_TOTAL_USERS_URL = "http://phone.callservice.example/icall/internal/interfaces!getTotalUsers.do?";
	public static final String REFUSED_TO_BE_SEARCHED_URL = "http://phone.callservice.example/icall/internal/interfaces!refusedToBeSearched.do?";
	public static final String GET_ONE_OF_STRANGERS_URL = "http://phone.callservice.example/icall/internal/interfaces!getOneOfStrangers.do?";
	public static final String UPDATE_APP_URL = "http://phone.callservice.example/icall/internal/interfaces!updateApp.do?";//检测版本更新
	public static final String OPINION_URL = "http://phone.callservice.example/icall/internal/interfaces!opinion.do?";//意见反馈
	public static final String ACCOUNT_BALANCE_INFO_URL = "http://phone.callservice.example/icall/internal/interfaces!accountBalanceInfo.do?";
	public static final String GET_SHARE_CONTENT_URL = "http://phone.callservice.example/icall/internal/interfaces!getShareContent.do?";
	public static final String GET_PACKAGE_TABLES_URL = "http://phone.callservice.example/icall/internal/interfaces!getPackageTables.do?";//套餐列表
	public static final String MODIFY_PASSWORD_QUERY_URL = "http://phone.callservice.example/icall/internal/interfaces!modifyPwd.do?";
	public static final String PAY_BY_CARD_URL = "http://phone.callservice.example/icall/internal/interfaces!payByCard.do?";
	public static final String SHARE_URL = "http://phone.callservice.example/icall/internal/interfaces!share.do?";
	public static final String GET_CALL_LOG_URL = "http://203.0.113.10:8080/softswitch/internal/getCallLog.jsp";
	public static final String GET_IS_QUDIAN_URL = "http://phone.callservice.example/icall/internal/interfaces!getIsQudian.do?";
	/**
	 * Same endpoint as PAYMENT_URL, with a trailing "?" for appended parameters.
	 */
	public static final String PAYMENT_QUERY_URL = "http://phone.callservice.example/icall/internal/payment.do?";
	public static final String ABOUT_US_URL = "http://phone.callservice.example/icall/internal/interfaces!aboutUs.do?";
	public static final String GET_HELP_URL = "http://phone.callservice.example/icall/internal/interfaces!getHelp.do?";//帮助中心
	public static final String OPEN_GET_SYS_MSG_URL = "http://phone.callservice.example/icall/internal/interfaces!openGetSysMsg.do?";
	public static final String BAND_ACCOUNT_URL = "http://phone.callservice.example/icall/internal/interfaces!bandAccount.do?";
	public static final String MY_PUSH_MESSAGE_URL = "http://phone.callservice.example/icall/internal/interfaces!myPushMessage.do?";
	public static final String AUTO_INSERT_CODE_URL = "http://phone.callservice.example/icall/internal/interfaces!autoInsertCode.do?";
	/**
	 * Ends with "hostPhone=", so the phone number is appended as the value. It addresses an HTML
	 * page rather than an interface action.
	 */
	public static final String MEETING_RECORD_URL = "http://203.0.113.10:8080/meetrecord/index.html?hostPhone=";//会议录音文件
	public static final String GET_SKIN_LIST_URL = "http://phone.callservice.example/icall/internal/interfaces!getSkinList.do?";
	public static final String EXCHANGE_SCORE_URL = "http://phone.callservice.example/icall/internal/interfaces!exchangeScore.do?";
	/**
	 * Shares the softswitch host and internal path with MEETING_URL and GET_CALL_LOG_URL.
	 */
	public static final String BCALL_URL = "http://203.0.113.10:8080/softswitch/internal/bcall.jsp";
}
