/*
 * Static launchers for the app's server requests: each start method takes a request's fields as
 * strings (or a contact list), builds one matching operation object from them and calls its
 * start(), returning nothing. Every method that takes a Context first stores it in the shared
 * static appContext, so that field holds whichever context the most recent such call supplied.
 * startModifyInfo and the conference methods (startAddMem through startMeetingRecordFile) take no
 * Context and leave appContext untouched. Callers need no setup or call order, except that
 * appContext stays null until some method that takes a Context has run.
 */
package com.lorvario.icall.api;

import android.content.Context;
import android.os.Handler;

import com.lorvario.icall.contact.bean.ContactBean;

import java.util.List;

/**
 * All members are static, and the class is used through its name rather than through instances.
 */
public class ApiRequests {
	/**
	 * Package-private, so any class in this package can read it. It is rewritten by every call
	 * that takes a Context, so concurrent callers overwrite each other and the last write wins. It
	 * is null until the first such call.
	 */
	static Context appContext;
	private static String cachedValue;
	private static Handler mainHandler;

	public static void startGetCitd(Context context, String account,
			String password, String clientId, Handler handler) {
		// The context is assigned before the operation is built and started, and each method below
		// repeats this step in the same order.
		appContext = context;
		final GetCitdThread operation = new GetCitdThread(account,
				password, clientId);
		operation.start();
	}

	public static void startSendWakeupResult(Context context,
			String wakeupId, String account, String result, Handler handler) {
		appContext = context;
		final SendWakeupResultThread operation = new SendWakeupResultThread(
				wakeupId, account, result);
		operation.start();
	}

	public static void startLogin(Context context, String account,
			String password, String longitude, String latitude,
			String clientInfo, Handler handler) {
		appContext = context;
		// Location arrives as already-formatted longitude and latitude strings. Nothing here
		// parses or checks any argument, so an empty or null value is forwarded unchanged.
		final LoginThread operation = new LoginThread(
				account, password, longitude, latitude, clientInfo, handler);
		operation.start();
	}

	public static void startRegister(Context context, String account,
			String password, String code, String registerInfo,
			String registerExtra, String clientInfo, Handler handler) {
		appContext = context;
		final RegisterThread operation = new RegisterThread(account, password,
				code, registerInfo, registerExtra, clientInfo, handler);
		operation.start();
	}

	public static void startGetCode(Context context, String phone,
			Handler handler) {
		appContext = context;
		final GetCodeThread operation = new GetCodeThread(phone,
				handler);
		operation.start();
	}

	/**
	 * Differs from startBandAccount only by the extra newPassword argument, and each builds its
	 * own operation type.
	 */
	public static void startBandAccountWithPassword(Context context, String account,
			String password, String code, String newAccount,
			String newPassword, Handler handler) {
		appContext = context;
		final BandAccountWithPasswordThread operation = new BandAccountWithPasswordThread(
				account, password, code, newAccount, newPassword, handler);
		operation.start();
	}

	public static void startFindPassword(Context context,
			String account, Handler handler) {
		appContext = context;
		final FindPasswordThread operation = new FindPasswordThread(
				account, handler);
		operation.start();
	}

	public static void startModifyPassword(Context context,
			String account, String password, String newPassword, Handler handler) {
		appContext = context;
		final ModifyPasswordThread operation = new ModifyPasswordThread(
				account, password, newPassword, handler);
		operation.start();
	}

	public static void startIsAccount(Context context,
			String account, Handler handler) {
		appContext = context;
		final IsAccountThread operation = new IsAccountThread(
				account, handler);
		operation.start();
	}

	public static void startGetFriend(Context context, String account,
			Handler handler) {
		appContext = context;
		final GetFriendThread operation = new GetFriendThread(account, handler);
		operation.start();
	}

	public static void startGetSuite(Context context, String account,
			String password, Handler handler) {
		appContext = context;
		final GetSuiteThread operation = new GetSuiteThread(account,
				password, handler);
		operation.start();
	}

	/**
	 * The amount travels as the string totalFee exactly as given, so the caller must settle any
	 * formatting or units.
	 */
	public static void startPayment(Context context, String toAccount,
			String payType, String totalFee, String pid,
			String account, String password, Handler handler) {
		appContext = context;
		final PaymentThread operation = new PaymentThread(
				toAccount, payType, totalFee, pid, account, password,
				handler);
		operation.start();
	}

	/**
	 * Requests without parameters only store the context and hand the Handler to the operation's
	 * constructor.
	 */
	public static void startGetPayEx(Context context, Handler handler) {
		appContext = context;
		final GetPayExThread operation = new GetPayExThread(handler);
		operation.start();
	}

	/**
	 * The range (startTime, endTime) and the month are forwarded as separate strings, so the
	 * caller decides how they relate.
	 */
	public static void startGetPayLogsByMonth(Context context, String account,
			String startTime, String endTime, String month, Handler handler) {
		appContext = context;
		final GetPayLogsByMonthThread operation = new GetPayLogsByMonthThread(account,
				startTime, endTime, month, handler);
		operation.start();
	}

	public static void startGetPayAdver(Context context, Handler handler) {
		appContext = context;
		final GetPayAdverThread operation = new GetPayAdverThread(handler);
		operation.start();
	}

	public static void startExchangeScore(Context context,
			String account, String password, Handler handler) {
		appContext = context;
		final ExchangeScoreThread operation = new ExchangeScoreThread(
				account, password, handler);
		operation.start();
	}

	public static void startCallBack(Context context,
			String caller, String callee, Handler handler) {
		appContext = context;
		final CallBackThread operation = new CallBackThread(
				caller, callee, handler);
		operation.start();
	}

	public static void startGetAppAbout(Context context, Handler handler) {
		appContext = context;
		final GetAppAboutThread operation = new GetAppAboutThread(handler);
		operation.start();
	}

	public static void startGetIsQudian(Context context, Handler handler) {
		appContext = context;
		final GetIsQudianThread operation = new GetIsQudianThread(handler);
		operation.start();
	}

	public static void startGetAboutUs(Context context, Handler handler) {
		appContext = context;
		final GetAboutUsThread operation = new GetAboutUsThread(handler);
		operation.start();
	}

	public static void startGetHelp(Context context, Handler handler) {
		appContext = context;
		final GetHelpThread operation = new GetHelpThread(handler);
		operation.start();
	}

	public static void startOpenGetSysMsg(Context context, String account,
			String password, String state, Handler handler) {
		appContext = context;
		final OpenGetSysMsgThread operation = new OpenGetSysMsgThread(
				account, password, state, handler);
		operation.start();
	}

	public static void startBandAccount(Context context, String account,
			String password, String code, String newAccount, Handler handler) {
		appContext = context;
		final BandAccountThread operation = new BandAccountThread(
				account, password, code, newAccount, handler);
		operation.start();
	}

	/**
	 * Paging values are strings, so a page number such as "2" with a page size of "10" is
	 * forwarded as text without any range check.
	 */
	public static void startGetMyPushMessage(Context context, String account,
			String pageNumber, String pageSize, Handler handler) {
		appContext = context;
		final GetMyPushMessageThread operation = new GetMyPushMessageThread(
				account, pageNumber, pageSize, handler);
		operation.start();
	}

	public static void startAutoInsertCode(Context context, String encryptedAccount,
			Handler handler) {
		appContext = context;
		final AutoInsertCodeThread operation = new AutoInsertCodeThread(
				encryptedAccount, handler);
		operation.start();
	}

	public static void startGetSkinList(Context context, Handler handler) {
		appContext = context;
		final GetSkinListThread operation = new GetSkinListThread(handler);
		operation.start();
	}

	public static void startUpdateApp(Context context, Handler handler) {
		appContext = context;
		final UpdateAppThread operation = new UpdateAppThread(handler);
		operation.start();
	}

	public static void startOpinion(Context context, String account,
			String contact, String content, Handler handler) {
		appContext = context;
		final OpinionThread operation = new OpinionThread(
				account, contact, content, handler);
		operation.start();
	}

	public static void startGetShareContent(Context context, Handler handler) {
		appContext = context;
		final GetShareContentThread operation = new GetShareContentThread(handler);
		operation.start();
	}

	public static void startGetPackageTables(Context context, Handler handler) {
		appContext = context;
		final GetPackageTablesThread operation = new GetPackageTablesThread(handler);
		operation.start();
	}

	/**
	 * Takes the same arguments as startModifyPassword but builds a separate operation type.
	 */
	public static void startModifyPasswordQuery(Context context, String account,
			String password, String newPassword, Handler handler) {
		appContext = context;
		final ModifyPasswordQueryThread operation = new ModifyPasswordQueryThread(account,
				password, newPassword, handler);
		operation.start();
	}

	public static void startPayByCard(Context context, String account,
			String cardNo, String cardPassword, Handler handler) {
		appContext = context;
		final PayByCardThread operation = new PayByCardThread(account,
				cardNo, cardPassword, handler);
		operation.start();
	}

	public static void startShare(Context context, String account,
			String type, String content, Handler handler) {
		appContext = context;
		final ShareThread operation = new ShareThread(account,
				type, content, handler);
		operation.start();
	}

	/**
	 * The range comes as six strings grouped by unit rather than by endpoint: startYear, endYear,
	 * startMonth, endMonth, startDay, endDay. For example, the 1st to the 15th of March in one
	 * year is passed as that year twice, "3" twice, then "1" and "15". The constructor call keeps
	 * this same order.
	 */
	public static void startGetCallLog(Context context, String caller,
			String pageNumber, String pageSize, String startYear,
			String endYear, String startMonth, String endMonth,
			String startDay, String endDay, Handler handler) {
		appContext = context;
		final GetCallLogThread operation = new GetCallLogThread(
				caller, pageNumber, pageSize, startYear, endYear, startMonth,
				endMonth, startDay, endDay, handler);
		operation.start();
	}

	public static void startGetAccountBalanceInfo(Context context, String account,
			Handler handler) {
		appContext = context;
		final GetAccountBalanceInfoThread operation = new GetAccountBalanceInfoThread(account, handler);
		operation.start();
	}

	public static void startGetICallAccounts(Context context, String account,
			String accounts, Handler handler) {
		appContext = context;
		final GetICallAccountsThread operation = new GetICallAccountsThread(account,
				accounts, handler);
		operation.start();
	}

	public static void startQueryAttribution(Context context, String phone,
			Handler handler) {
		appContext = context;
		final QueryAttributionThread operation = new QueryAttributionThread(phone, handler);
		operation.start();
	}

	public static void startGetStateOfAccount(Context context, String account,
			String toAccount, Handler handler) {
		appContext = context;
		final GetStateOfAccountThread operation = new GetStateOfAccountThread(account,
				toAccount, handler);
		operation.start();
	}

	public static void startIsOnlineOfAccount(Context context, String account,
			Handler handler) {
		appContext = context;
		final IsOnlineOfAccountThread operation = new IsOnlineOfAccountThread(account, handler);
		operation.start();
	}

	public static void startGetTotalUsers(Context context, Handler handler) {
		appContext = context;
		final GetTotalUsersThread operation = new GetTotalUsersThread(handler);
		operation.start();
	}

	public static void startRefusedToBeSearched(Context context, String account,
			String refused, Handler handler) {
		appContext = context;
		final RefusedToBeSearchedThread operation = new RefusedToBeSearchedThread(account,
				refused, handler);
		operation.start();
	}

	/**
	 * The filters (sex, ages, distances) come before the account and the position. Latitude
	 * precedes longitude here, the reverse of startLogin's order, and both are forwarded in the
	 * order received.
	 */
	public static void startGetOneOfStrangers(Context context, String sex,
			String ages, String distances, String account,
			String latitude, String longitude, Handler handler) {
		appContext = context;
		final GetOneOfStrangersThread operation = new GetOneOfStrangersThread(sex,
				ages, distances, account, latitude, longitude, handler);
		operation.start();
	}

	public static void startGetInvitMsg(Context context, String account,
			Handler handler) {
		appContext = context;
		final GetInvitMsgThread operation = new GetInvitMsgThread(account, handler);
		operation.start();
	}

	/**
	 * The only method here without a Handler parameter, and none is given to the operation.
	 */
	public static void startAddInvitRecord(Context context, String account,
			String toAccount) {
		appContext = context;
		final AddInvitRecordThread operation = new AddInvitRecordThread(account, toAccount);
		operation.start();
	}

	/**
	 * Takes no Context, so appContext keeps whatever an earlier call stored, or null if there was
	 * none.
	 */
	public static void startModifyInfo(String account, String sex,
			String nickName, String sign, String age, String region,
			String headPicPath, Handler handler) {
		final ModifyInfoThread operation = new ModifyInfoThread(
				account, sex, nickName, sign, age, region,
				headPicPath, handler);
		operation.start();
	}

	public static void startGetAccountInfo(Context context, String account,
			Handler handler) {
		appContext = context;
		final GetAccountInfoThread operation = new GetAccountInfoThread(account, handler);
		operation.start();
	}

	/**
	 * Meeting methods take method as their first parameter but pass it to the constructor just
	 * before the handler. Here the constructor order is contacts, hostPhone, hostName, confNo,
	 * method, which differs from this signature, so keep both in step when changing either one.
	 */
	public static void startAddMem(String method, String hostPhone,
			String hostName, List<ContactBean> contacts, String confNo,
			Handler handler) {
		final AddMemThread operation = new AddMemThread(
				contacts, hostPhone, hostName, confNo, method, handler);
		operation.start();
	}

	/**
	 * The constructor receives confNo and then method, the reverse of this signature.
	 */
	public static void startStartMeeting(String method, String confNo,
			Handler handler) {
		final StartMeetingThread operation = new StartMeetingThread(confNo,
				method, handler);
		operation.start();
	}

	public static void startStopMeeting(String method, String confNo,
			Handler handler) {
		final StopMeetingThread operation = new StopMeetingThread(confNo,
				method, handler);
		operation.start();
	}

	/**
	 * isRecall is forwarded between confNo and method.
	 */
	public static void startMeetingInfo(String method, String confNo,
			String isRecall, Handler handler) {
		final MeetingInfoThread operation = new MeetingInfoThread(
				confNo, isRecall, method, handler);
		operation.start();
	}

	/**
	 * The parameters phone, state, confNo are reordered to confNo, phone, state for the
	 * constructor.
	 */
	public static void startBannedMem(String method, String phone,
			String state, String confNo, Handler handler) {
		final BannedMemThread operation = new BannedMemThread(confNo,
				phone, state, method, handler);
		operation.start();
	}

	/**
	 * state and confNo swap places on the way to the constructor.
	 */
	public static void startMeetingGlobl(String method, String state,
			String confNo, Handler handler) {
		final MeetingGloblThread operation = new MeetingGloblThread(
				confNo, state, method, handler);
		operation.start();
	}

	/**
	 * contacts and confNo swap places, with confNo first in the constructor.
	 */
	public static void startInviteMem(String method,
			List<ContactBean> contacts, String confNo, Handler handler) {
		final InviteMemThread operation = new InviteMemThread(
				confNo, contacts, method, handler);
		operation.start();
	}

	/**
	 * Unlike the other conference calls, this one takes no method argument. The time window is
	 * given as the strings startStamp and endStamp.
	 */
	public static void startMeetingRecord(String pageNumber, String pageSize,
			String startStamp, String endStamp, String uname, Handler handler) {
		final MeetingRecordThread operation = new MeetingRecordThread(
				pageNumber, pageSize, startStamp, endStamp, uname, handler);
		operation.start();
	}

	/**
	 * Keyed by hostPhone rather than confNo, with the same string paging as the other paged
	 * requests.
	 */
	public static void startMeetingRecordFile(String hostPhone,
			String pageNumber, String pageSize, Handler handler) {
		final MeetingRecordFileThread operation = new MeetingRecordFileThread(
				hostPhone, pageNumber, pageSize, handler);
		operation.start();
	}

	/**
	 * Shares startPayment's parameter list, so a caller can switch to this payment route by
	 * changing only the method name.
	 */
	public static void startPayByHeepay(Context context, String toAccount,
			String payType, String totalFee, String pid,
			String account, String password, Handler handler) {
		appContext = context;
		final PayByHeepayThread operation = new PayByHeepayThread(
				toAccount, payType, totalFee, pid, account, handler);
		operation.start();
	}

}
