package com.lorvario.icall.api;

import android.content.Context;
import android.os.Handler;

import com.lorvario.icall.contact.bean.ContactBean;

import java.util.List;

public class ApiRequests {
	static Context appContext;
	private static String cachedValue;
	private static Handler mainHandler;

	public static void startFireAndForgetThree(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final GetCitdThread operation = new GetCitdThread(firstArg,
				secondArg, thirdArg);
		operation.start();
	}

	public static void startFireAndForgetTripleB(Context context,
			String firstArg, String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final SendWakeupResultThread operation = new SendWakeupResultThread(
				firstArg, secondArg, thirdArg);
		operation.start();
	}

	public static void startFiveFieldQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, Handler handler) {
		appContext = context;
		final LoginThread operation = new LoginThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

	public static void startSevenFieldQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final RegisterThread operation = new RegisterThread(firstArg, secondArg,
				thirdArg, fourthArg, fifthArg, sixthArg, handler);
		operation.start();
	}

	public static void startSingleQuery(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetCodeThread operation = new GetCodeThread(firstArg,
				handler);
		operation.start();
	}

	public static void startFiveFieldRequest(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, Handler handler) {
		appContext = context;
		final BandAccountWithPasswordThread operation = new BandAccountWithPasswordThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

	public static void startSingleFieldRequest(Context context,
			String firstArg, Handler handler) {
		appContext = context;
		final FindPasswordThread operation = new FindPasswordThread(
				firstArg, handler);
		operation.start();
	}

	public static void startTripleFieldRequest(Context context,
			String firstArg, String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final ModifyPasswordThread operation = new ModifyPasswordThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startSingleFieldRequestB(Context context,
			String firstArg, Handler handler) {
		appContext = context;
		final IsAccountThread operation = new IsAccountThread(
				firstArg, handler);
		operation.start();
	}

	public static void startQueryById(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetFriendThread operation = new GetFriendThread(firstArg, handler);
		operation.start();
	}

	public static void startQueryByPair(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final GetSuiteThread operation = new GetSuiteThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startSixFieldQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final PaymentThread operation = new PaymentThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg,
				handler);
		operation.start();
	}

	public static void startQueryAccount(Context context, Handler handler) {
		appContext = context;
		final GetPayExThread operation = new GetPayExThread(handler);
		operation.start();
	}

	public static void startQueryFour(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg, Handler handler) {
		appContext = context;
		final GetPayLogsByMonthThread operation = new GetPayLogsByMonthThread(firstArg,
				secondArg, thirdArg, fourthArg, handler);
		operation.start();
	}

	public static void startQueryProfile(Context context, Handler handler) {
		appContext = context;
		final GetPayAdverThread operation = new GetPayAdverThread(handler);
		operation.start();
	}

	public static void startQueryPairWithHandler(Context context,
			String firstArg, String secondArg, Handler handler) {
		appContext = context;
		final ExchangeScoreThread operation = new ExchangeScoreThread(
				firstArg, secondArg, handler);
		operation.start();
	}

	public static void startQueryPairWithHandlerB(Context context,
			String firstArg, String secondArg, Handler handler) {
		appContext = context;
		final CallBackThread operation = new CallBackThread(
				firstArg, secondArg, handler);
		operation.start();
	}

	public static void startQueryStatus(Context context, Handler handler) {
		appContext = context;
		final GetAppAboutThread operation = new GetAppAboutThread(handler);
		operation.start();
	}

	public static void startQueryDetails(Context context, Handler handler) {
		appContext = context;
		final GetIsQudianThread operation = new GetIsQudianThread(handler);
		operation.start();
	}

	public static void startQueryList(Context context, Handler handler) {
		appContext = context;
		final GetAboutUsThread operation = new GetAboutUsThread(handler);
		operation.start();
	}

	public static void startQueryTotal(Context context, Handler handler) {
		appContext = context;
		final GetHelpThread operation = new GetHelpThread(handler);
		operation.start();
	}

	public static void startPayExQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final OpenGetSysMsgThread operation = new OpenGetSysMsgThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startInviteMsgQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg, Handler handler) {
		appContext = context;
		final BandAccountThread operation = new BandAccountThread(
				firstArg, secondArg, thirdArg, fourthArg, handler);
		operation.start();
	}

	public static void startAddInviteRecord(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final GetMyPushMessageThread operation = new GetMyPushMessageThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startProtocolQuery(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final AutoInsertCodeThread operation = new AutoInsertCodeThread(
				firstArg, handler);
		operation.start();
	}

	public static void startPayLogQuery(Context context, Handler handler) {
		appContext = context;
		final GetSkinListThread operation = new GetSkinListThread(handler);
		operation.start();
	}

	public static void startPayAdverQuery(Context context, Handler handler) {
		appContext = context;
		final UpdateAppThread operation = new UpdateAppThread(handler);
		operation.start();
	}

	public static void startAppAbout(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final OpinionThread operation = new OpinionThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startHeepay(Context context, Handler handler) {
		appContext = context;
		final GetShareContentThread operation = new GetShareContentThread(handler);
		operation.start();
	}

	public static void startHandlerQuery(Context context, Handler handler) {
		appContext = context;
		final GetPackageTablesThread operation = new GetPackageTablesThread(handler);
		operation.start();
	}

	public static void startGroupQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final ModifyPasswordQueryThread operation = new ModifyPasswordQueryThread(firstArg,
				secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startReportQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final PayByCardThread operation = new PayByCardThread(firstArg,
				secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startShareQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final ShareThread operation = new ShareThread(firstArg,
				secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startTenFieldRequest(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, String seventhArg,
			String eighthArg, String ninthArg, Handler handler) {
		appContext = context;
		final GetCallLogThread operation = new GetCallLogThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg,
				seventhArg, eighthArg, ninthArg, handler);
		operation.start();
	}

	public static void startSingleValueQuery(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetAccountBalanceInfoThread operation = new GetAccountBalanceInfoThread(firstArg, handler);
		operation.start();
	}

	public static void startPairValueQuery(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final GetICallAccountsThread operation = new GetICallAccountsThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startLookupByName(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final QueryAttributionThread operation = new QueryAttributionThread(firstArg, handler);
		operation.start();
	}

	public static void startPairLookup(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final GetStateOfAccountThread operation = new GetStateOfAccountThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startLookupByPhone(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final IsOnlineOfAccountThread operation = new IsOnlineOfAccountThread(firstArg, handler);
		operation.start();
	}

	public static void startAccountSummary(Context context, Handler handler) {
		appContext = context;
		final GetTotalUsersThread operation = new GetTotalUsersThread(handler);
		operation.start();
	}

	public static void startPairRequest(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final RefusedToBeSearchedThread operation = new RefusedToBeSearchedThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startSixFieldSave(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final GetOneOfStrangersThread operation = new GetOneOfStrangersThread(firstArg,
				secondArg, thirdArg, fourthArg, fifthArg, sixthArg, handler);
		operation.start();
	}

	public static void startLookup(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetInvitMsgThread operation = new GetInvitMsgThread(firstArg, handler);
		operation.start();
	}

	public static void startPairSilent(Context context, String firstArg,
			String secondArg) {
		appContext = context;
		final AddInvitRecordThread operation = new AddInvitRecordThread(firstArg, secondArg);
		operation.start();
	}

	public static void startSevenFieldSilent(String firstArg, String secondArg,
			String thirdArg, String fourthArg, String fifthArg, String sixthArg,
			String seventhArg, Handler handler) {
		final ModifyInfoThread operation = new ModifyInfoThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg,
				seventhArg, handler);
		operation.start();
	}

	public static void startNameLookup(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetAccountInfoThread operation = new GetAccountInfoThread(firstArg, handler);
		operation.start();
	}

	public static void startContactListSync(String firstArg, String secondArg,
			String thirdArg, List<ContactBean> fourthArg, String fifthArg,
			Handler handler) {
		final AddMemThread operation = new AddMemThread(
				fourthArg, secondArg, thirdArg, fifthArg, firstArg, handler);
		operation.start();
	}

	public static void startPhoneInfo(String firstArg, String secondArg,
			Handler handler) {
		final StartMeetingThread operation = new StartMeetingThread(secondArg,
				firstArg, handler);
		operation.start();
	}

	public static void startPhoneInfoSecond(String firstArg, String secondArg,
			Handler handler) {
		final StopMeetingThread operation = new StopMeetingThread(secondArg,
				firstArg, handler);
		operation.start();
	}

	public static void startTripleSilent(String firstArg, String secondArg,
			String thirdArg, Handler handler) {
		final MeetingInfoThread operation = new MeetingInfoThread(
				secondArg, thirdArg, firstArg, handler);
		operation.start();
	}

	public static void startFourFieldSilent(String firstArg, String secondArg,
			String thirdArg, String fourthArg, Handler handler) {
		final BannedMemThread operation = new BannedMemThread(fourthArg,
				secondArg, thirdArg, firstArg, handler);
		operation.start();
	}

	public static void startTripleSilentB(String firstArg, String secondArg,
			String thirdArg, Handler handler) {
		final MeetingGloblThread operation = new MeetingGloblThread(
				thirdArg, secondArg, firstArg, handler);
		operation.start();
	}

	public static void startContactUpload(String firstArg,
			List<ContactBean> secondArg, String thirdArg, Handler handler) {
		final InviteMemThread operation = new InviteMemThread(
				thirdArg, secondArg, firstArg, handler);
		operation.start();
	}

	public static void startFiveFieldSave(String firstArg, String secondArg,
			String thirdArg, String fourthArg, String fifthArg, Handler handler) {
		final MeetingRecordThread operation = new MeetingRecordThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

	public static void startMeetingRecordQuery(String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		final MeetingRecordFileThread operation = new MeetingRecordFileThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startSixFieldRequest(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final PayByHeepayThread operation = new PayByHeepayThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

}
