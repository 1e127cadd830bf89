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
		final FireAndForgetThree operation = new FireAndForgetThree(firstArg,
				secondArg, thirdArg);
		operation.start();
	}

	public static void startFireAndForgetTripleB(Context context,
			String firstArg, String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final FireAndForgetTripleB operation = new FireAndForgetTripleB(
				firstArg, secondArg, thirdArg);
		operation.start();
	}

	public static void startFiveFieldQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, Handler handler) {
		appContext = context;
		final FiveStringRequestThread operation = new FiveStringRequestThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

	public static void startSevenFieldQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final SubmitThread operation = new SubmitThread(firstArg, secondArg,
				thirdArg, fourthArg, fifthArg, sixthArg, handler);
		operation.start();
	}

	public static void startSingleQuery(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetSettingThread operation = new GetSettingThread(firstArg,
				handler);
		operation.start();
	}

	public static void startFiveFieldRequest(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, Handler handler) {
		appContext = context;
		final FiveFieldRequestThread operation = new FiveFieldRequestThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

	public static void startSingleFieldRequest(Context context,
			String firstArg, Handler handler) {
		appContext = context;
		final SingleFieldRequestThread operation = new SingleFieldRequestThread(
				firstArg, handler);
		operation.start();
	}

	public static void startTripleFieldRequest(Context context,
			String firstArg, String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final TripleFieldRequestThread operation = new TripleFieldRequestThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startSingleFieldRequestB(Context context,
			String firstArg, Handler handler) {
		appContext = context;
		final SingleFieldRequestThreadB operation = new SingleFieldRequestThreadB(
				firstArg, handler);
		operation.start();
	}

	public static void startQueryById(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final QueryByIdThread operation = new QueryByIdThread(firstArg, handler);
		operation.start();
	}

	public static void startQueryByPair(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final QueryByPairThread operation = new QueryByPairThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startSixFieldQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final SixFieldQueryThread operation = new SixFieldQueryThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg,
				handler);
		operation.start();
	}

	public static void startQueryAccount(Context context, Handler handler) {
		appContext = context;
		final QueryAccountThread operation = new QueryAccountThread(handler);
		operation.start();
	}

	public static void startQueryFour(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg, Handler handler) {
		appContext = context;
		final QueryFourThread operation = new QueryFourThread(firstArg,
				secondArg, thirdArg, fourthArg, handler);
		operation.start();
	}

	public static void startQueryProfile(Context context, Handler handler) {
		appContext = context;
		final QueryProfileThread operation = new QueryProfileThread(handler);
		operation.start();
	}

	public static void startQueryPairWithHandler(Context context,
			String firstArg, String secondArg, Handler handler) {
		appContext = context;
		final QueryPairWithHandlerThread operation = new QueryPairWithHandlerThread(
				firstArg, secondArg, handler);
		operation.start();
	}

	public static void startQueryPairWithHandlerB(Context context,
			String firstArg, String secondArg, Handler handler) {
		appContext = context;
		final QueryPairWithHandlerThreadB operation = new QueryPairWithHandlerThreadB(
				firstArg, secondArg, handler);
		operation.start();
	}

	public static void startQueryStatus(Context context, Handler handler) {
		appContext = context;
		final QueryStatusThread2 operation = new QueryStatusThread2(handler);
		operation.start();
	}

	public static void startQueryDetails(Context context, Handler handler) {
		appContext = context;
		final QueryDetailsThread operation = new QueryDetailsThread(handler);
		operation.start();
	}

	public static void startQueryList(Context context, Handler handler) {
		appContext = context;
		final QueryListThread operation = new QueryListThread(handler);
		operation.start();
	}

	public static void startQueryTotal(Context context, Handler handler) {
		appContext = context;
		final QueryTotalThread operation = new QueryTotalThread(handler);
		operation.start();
	}

	public static void startPayExQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final ThreeStringRequestThread operation = new ThreeStringRequestThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startInviteMsgQuery(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg, Handler handler) {
		appContext = context;
		final FourStringRequestThread operation = new FourStringRequestThread(
				firstArg, secondArg, thirdArg, fourthArg, handler);
		operation.start();
	}

	public static void startAddInviteRecord(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final ThreeStringSecondRequestThread operation = new ThreeStringSecondRequestThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startProtocolQuery(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final OneStringRequestThread operation = new OneStringRequestThread(
				firstArg, handler);
		operation.start();
	}

	public static void startPayLogQuery(Context context, Handler handler) {
		appContext = context;
		final NoArgRequestThread operation = new NoArgRequestThread(handler);
		operation.start();
	}

	public static void startPayAdverQuery(Context context, Handler handler) {
		appContext = context;
		final NoArgRequestThreadJ operation = new NoArgRequestThreadJ(handler);
		operation.start();
	}

	public static void startAppAbout(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final ThreeStringRequestThreadK operation = new ThreeStringRequestThreadK(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startHeepay(Context context, Handler handler) {
		appContext = context;
		final NoArgRequestThreadM operation = new NoArgRequestThreadM(handler);
		operation.start();
	}

	public static void startHandlerQuery(Context context, Handler handler) {
		appContext = context;
		final NoArgRequestThreadZ operation = new NoArgRequestThreadZ(handler);
		operation.start();
	}

	public static void startGroupQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final QueryStatusThread operation = new QueryStatusThread(firstArg,
				secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startReportQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final UpdateStatusThread operation = new UpdateStatusThread(firstArg,
				secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startShareQuery(Context context, String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		appContext = context;
		final DeleteStatusThread operation = new DeleteStatusThread(firstArg,
				secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startTenFieldRequest(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, String seventhArg,
			String eighthArg, String ninthArg, Handler handler) {
		appContext = context;
		final TenFieldRequestThread operation = new TenFieldRequestThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg,
				seventhArg, eighthArg, ninthArg, handler);
		operation.start();
	}

	public static void startSingleValueQuery(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetInfoThread operation = new GetInfoThread(firstArg, handler);
		operation.start();
	}

	public static void startPairValueQuery(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final SetCallStateThread operation = new SetCallStateThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startLookupByName(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetRecordThread operation = new GetRecordThread(firstArg, handler);
		operation.start();
	}

	public static void startPairLookup(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final CheckStateThread operation = new CheckStateThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startLookupByPhone(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetDetailThread operation = new GetDetailThread(firstArg, handler);
		operation.start();
	}

	public static void startAccountSummary(Context context, Handler handler) {
		appContext = context;
		final GetConfigThread operation = new GetConfigThread(handler);
		operation.start();
	}

	public static void startPairRequest(Context context, String firstArg,
			String secondArg, Handler handler) {
		appContext = context;
		final GetMatchThread operation = new GetMatchThread(firstArg,
				secondArg, handler);
		operation.start();
	}

	public static void startSixFieldSave(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final MatchRequestThread operation = new MatchRequestThread(firstArg,
				secondArg, thirdArg, fourthArg, fifthArg, sixthArg, handler);
		operation.start();
	}

	public static void startLookup(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetUserThread operation = new GetUserThread(firstArg, handler);
		operation.start();
	}

	public static void startPairSilent(Context context, String firstArg,
			String secondArg) {
		appContext = context;
		final ReportThread operation = new ReportThread(firstArg, secondArg);
		operation.start();
	}

	public static void startSevenFieldSilent(String firstArg, String secondArg,
			String thirdArg, String fourthArg, String fifthArg, String sixthArg,
			String seventhArg, Handler handler) {
		final SevenFieldSilentThread operation = new SevenFieldSilentThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, sixthArg,
				seventhArg, handler);
		operation.start();
	}

	public static void startNameLookup(Context context, String firstArg,
			Handler handler) {
		appContext = context;
		final GetListThread operation = new GetListThread(firstArg, handler);
		operation.start();
	}

	public static void startContactListSync(String firstArg, String secondArg,
			String thirdArg, List<ContactBean> fourthArg, String fifthArg,
			Handler handler) {
		final MeetingInviteThread operation = new MeetingInviteThread(
				fourthArg, secondArg, thirdArg, fifthArg, firstArg, handler);
		operation.start();
	}

	public static void startPhoneInfo(String firstArg, String secondArg,
			Handler handler) {
		final MeetingLeaveThread operation = new MeetingLeaveThread(secondArg,
				firstArg, handler);
		operation.start();
	}

	public static void startPhoneInfoSecond(String firstArg, String secondArg,
			Handler handler) {
		final MeetingEndThread operation = new MeetingEndThread(secondArg,
				firstArg, handler);
		operation.start();
	}

	public static void startTripleSilent(String firstArg, String secondArg,
			String thirdArg, Handler handler) {
		final MeetingRecallThread operation = new MeetingRecallThread(
				secondArg, thirdArg, firstArg, handler);
		operation.start();
	}

	public static void startFourFieldSilent(String firstArg, String secondArg,
			String thirdArg, String fourthArg, Handler handler) {
		final MeetingStateThread operation = new MeetingStateThread(fourthArg,
				secondArg, thirdArg, firstArg, handler);
		operation.start();
	}

	public static void startTripleSilentB(String firstArg, String secondArg,
			String thirdArg, Handler handler) {
		final MeetingUpdateThread operation = new MeetingUpdateThread(
				thirdArg, secondArg, firstArg, handler);
		operation.start();
	}

	public static void startContactUpload(String firstArg,
			List<ContactBean> secondArg, String thirdArg, Handler handler) {
		final MeetingAddMembersThread operation = new MeetingAddMembersThread(
				thirdArg, secondArg, firstArg, handler);
		operation.start();
	}

	public static void startFiveFieldSave(String firstArg, String secondArg,
			String thirdArg, String fourthArg, String fifthArg, Handler handler) {
		final MeetingRecordsThread operation = new MeetingRecordsThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

	public static void startMeetingRecordQuery(String firstArg,
			String secondArg, String thirdArg, Handler handler) {
		final MeetingRecordQueryThread operation = new MeetingRecordQueryThread(
				firstArg, secondArg, thirdArg, handler);
		operation.start();
	}

	public static void startSixFieldRequest(Context context, String firstArg,
			String secondArg, String thirdArg, String fourthArg,
			String fifthArg, String sixthArg, Handler handler) {
		appContext = context;
		final SixFieldRequestThread operation = new SixFieldRequestThread(
				firstArg, secondArg, thirdArg, fourthArg, fifthArg, handler);
		operation.start();
	}

}
