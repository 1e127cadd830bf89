/*
 * Application that, on start, publishes itself, creates the temp and skin folders under external
 * storage, starts periodic location fixes and configures the image loader. onCreate sets instance
 * and packageName before calling the parent's onCreate, then does the rest. Its many static fields
 * are process-wide state: integer codes, the tab activity classes and titles, login text, contact
 * caches and the last known coordinates. LocationReceiver overwrites the coordinates whenever a
 * fix with a real latitude arrives.
 */
package com.lorvario.icall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.valriren.smartphone.NgnApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICallApplication extends NgnApplication {
	/**
	 * Empty until onCreate fills it with getPackageName().
	 */
	public static String packageName = "";
	/**
	 * 6 * 1024 * 1024 = 6,291,456 bytes.
	 */
	private static final int bufferSize = 6 * 1024 * 1024;
	/**
	 * Set first in onCreate, before super.onCreate, so code run by the parent already finds the
	 * application here; null before that.
	 */
	public static ICallApplication instance = null;
	/**
	 * Each codeN holds N. altCode1 to altCode7 below also hold 1 to 7, so a test against code3
	 * also matches altCode3.
	 */
	public static int code1 = 1;
	public static int code2 = 2;
	public static int code3 = 3;
	public static int code4 = 4;
	public static int code5 = 5;
	public static int code6 = 6;
	public static int code7 = 7;
	public static int altCode1 = 1;
	public static int altCode2 = 2;
	public static int code10 = 10;
	public static int code11 = 11;
	public static int code12 = 12;
	public static int code13 = 13;
	public static int code14 = 14;
	public static int code15 = 15;
	public static int code16 = 16;
	public static int altCode3 = 3;
	public static int altCode4 = 4;
	public static int altCode5 = 5;
	public static int altCode6 = 6;
	public static int altCode7 = 7;
	public static int code37 = 37;
	public static int code17 = 17;
	public static int code18 = 18;
	public static int code19 = 19;
	public static int code20 = 20;
	public static int code21 = 21;
	public static int code22 = 22;
	public static int code23 = 23;
	public static int code24 = 24;
	public static int code25 = 25;
	public static int code26 = 26;
	public static int code9 = 9;
	public static int code27 = 27;
	public static int code28 = 28;
	public static int code29 = 29;
	public static int code30 = 30;
	public static int code31 = 31;
	public static int code39 = 39;
	public static int code41 = 41;
	public static int code42 = 42;
	public static int code43 = 43;
	public static int code44 = 44;
	public static int code45 = 45;
	public static int code46 = 46;
	public static int code47 = 47;
	public static int code48 = 48;
	public static int code49 = 49;
	public static int code50 = 50;
	public static int code51 = 51;
	public static int code52 = 52;
	public static int code53 = 53;
	public static int code54 = 54;
	public static int code36 = 36;
	/**
	 * Message codes: each is the reply to the request it is named after (a ServerApi method or a
	 * meeting method), posted by that request's thread and tested by its handlers. Handlers test 0,
	 * 1 and 2 as literals: no code takes them.
	 */
	public static int MSG_LOGIN = 101;
	public static int MSG_REGISTER = 102;
	public static int MSG_GET_CODE = 103;
	public static int MSG_AUTO_INSERT_CODE = 104;
	public static int MSG_BAND_ACCOUNT = 105;
	public static int MSG_FIND_PASSWORD = 106;
	public static int MSG_PAY_LOGS_BY_MONTH = 107;
	public static int MSG_EXCHANGE_SCORE = 108;
	public static int MSG_ACCOUNT_BALANCE_INFO = 109;
	public static int MSG_HELP = 110;
	public static int MSG_OPEN_GET_SYS_MSG = 111;
	public static int MSG_GET_MY_PUSH_MESSAGE = 112;
	public static int MSG_GET_SKIN_LIST = 113;
	/** Posted by SkinExtractThread once a downloaded skin is unpacked. */
	public static int MSG_SKIN_UNZIPPED = 114;
	public static int MSG_UPDATE_APP = 115;
	public static int MSG_GET_PACKAGE_TABLES = 116;
	public static int MSG_PAY_BY_CARD = 117;
	public static int MSG_MEETING_RECORD = 118;
	public static int MSG_MEETING_RECORD_FILE = 119;
	public static int MSG_GET_ICALL_ACCOUNTS = 120;
	public static int MSG_QUERY_ATTRIBUTION = 121;
	public static int MSG_GET_STATE_OF_ACCOUNT = 122;
	public static int MSG_IS_ONLINE_OF_ACCOUNT = 123;
	public static int MSG_GET_TOTAL_USERS = 124;
	public static int MSG_GET_ONE_OF_STRANGERS = 125;
	public static int MSG_GET_INVIT_MSG = 126;
	public static int MSG_GET_ACCOUNT_INFO = 127;
	public static int MSG_ADD_MEM = 128;
	public static int MSG_START_MEETING = 129;
	public static int MSG_STOP_MEETING = 130;
	public static int MSG_MEETING_INFO = 131;
	public static int MSG_BANNED_MEM = 132;
	public static int MSG_MEETING_GLOBL = 133;
	public static int MSG_INVITE_MEM = 134;
	public static int MSG_GET_CALL_LOG = 135;
	public static int MSG_CALL_BACK = 136;
	public static int MSG_GET_FRIEND = 137;
	public static int MSG_GET_PAY_EX = 138;
	public static int MSG_GET_SHARE_CONTENT = 139;
	public static int MSG_GET_SUITE = 140;
	public static int MSG_HEEPAY = 141;
	public static int MSG_IS_ACCOUNT = 142;
	public static int MSG_IS_QUDIAN = 143;
	public static int MSG_MODIFY_PASSWORD = 144;
	public static int MSG_OPINION = 145;
	public static int MSG_PAYMENT = 146;
	public static int MSG_PAY_ADVER = 147;
	public static int MSG_ABOUT_US = 148;
	public static int MSG_APP_ABOUT = 149;
	public static int MSG_MODIFY_PASSWORD_QUERY = 150;
	public static int MSG_SHARE = 151;
	public static int MSG_REFUSED_TO_BE_SEARCHED = 152;
	public static String callingNumber = "";
	public static String dialInput = "";
	public static String clientInfo = "";
	public static String registerInfo = "";
	public static String registerExtra = "";
	public static String mutilCallId = "";
	public static boolean keyboardShown = true;
	public static boolean callLogChanged = false;
	/**
	 * Set by ContactObserver when the phone book changes; the contact screens reload and clear it.
	 */
	public static boolean contactsChanged = false;
	/**
	 * Ask the contact screens to refresh their cached list from the server once after the start.
	 */
	public static boolean needContactRefresh = true;
	public static boolean refreshContacts = true;
	public static long lastInterceptTime = 0L;
	/**
	 * Five tab activities; tabTitles at the same index labels each one, so both arrays must change
	 * together.
	 */
	public static Class activityClasses[] = {
			com.lorvario.icall.call.MainCallActivity.class,
			com.lorvario.icall.mutilcall.MutilCallActivity.class,
			com.lorvario.icall.contact.ContactActivity.class,
			com.lorvario.icall.approach.ApproachActivity.class,
			com.lorvario.icall.more.MoreActivity.class };
	public static String tabTitles[] = { "\u62E8\u53F7",
			"\u591A\u65B9\u901A\u8BDD", "\u8054\u7CFB\u4EBA", "\u642D\u964C",
			"\u66F4\u591A" };
	public static List<List<ContactCallBean>> contactGroups = new ArrayList<List<ContactCallBean>>();
	public static boolean flagEnabled = true;
	public static boolean flagActive = true;
	/**
	 * Holds strong references, so an activity stays reachable while it is listed here.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * These counters start as the text "0" and are kept as strings, not numbers.
	 */
	public static String numberText = "0";
	public static String amountText = "0";
	public static String totalText = "0";
	public static String nameText = "";
	public static String infoText = "";
	public static String descText = "";
	/**
	 * Null until a bitmap is stored.
	 */
	public static Bitmap avatar = null;
	/**
	 * ICallService.startEngine registers only when phoneNumber and password are both non-empty.
	 */
	public static String phoneNumber = "";
	public static String password = "";
	public static String extraText = "";
	public static boolean flagPending = false;
	/**
	 * The sender and the receiver of this broadcast must use the same literal.
	 */
	public static final String QUERY_CONTACT_COMPLETE_ACTION = "query_contact_complete";
	public static Map<String, String> contactNames = new HashMap<String, String>();
	public static boolean flagLoaded = false;
	public static boolean flagChanged = false;
	public static boolean flagAllowed = true;
	public static String labelText = "";
	public static String noteText = "";
	/**
	 * Computed once at class load from the external storage root. With root /sdcard the value is
	 * /sdcard/icall/temp/, and the trailing slash lets a file name be appended directly.
	 */
	public static String tempPath = (new StringBuilder(String
			.valueOf(Environment.getExternalStorageDirectory().getPath())))
			.append("/icall/temp/").toString();
	/**
	 * Fallback coordinates as decimal-degree text, used until the first fix with a real latitude
	 * replaces them.
	 */
	public static String latitude = "31.568981";
	public static String longitude = "120.332240";
	/**
	 * Created in onCreate, so it is null before that.
	 */
	public LocationClient locationClient;
	public LocationReceiver locationListener;

	@Override
	public void onCreate() {
		instance = this;
		packageName = getPackageName();
		super.onCreate();
		// Each folder is created only if absent; mkdirs also creates missing parents such as
		// /icall. The skin path is built from the same root but is not kept in a field.
		File file = new File(tempPath);
		File file1 = new File((new StringBuilder(String
				.valueOf(Environment.getExternalStorageDirectory().getPath())))
				.append("/icall/skin/").toString());
		System.out.println((new StringBuilder("temppath==")).append(tempPath)
				.toString());
		if (!file.exists()) {
			System.out.println("f create");
			file.mkdirs();
		}
		if (!file1.exists())
			file1.mkdirs();
		// The listener is registered and the options are set before start(), so the first fix
		// already uses these settings and reaches LocationReceiver.
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationReceiver();
		locationClient.registerLocationListener(locationListener);
		initLocationOption();
		locationClient.start();
		// Cached images go in a folder under the app's own cache area.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");
		// Images are decoded to at most 480 by 800 for memory and written to disc as JPEG at
		// quality 75. There are 3 loader threads and a memory cache of 0x200000 = 2,097,152 bytes
		// (2 MiB) that evicts the least often used entries. The disc size is 0x3200000 =
		// 52,428,800 bytes (50 MiB). LIFO order loads the newest request first, and the connect
		// and read timeouts are 5000 and 30000 ms.
		ImageLoaderConfiguration config = (new ImageLoaderConfiguration.Builder(
				this)).memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800,
						android.graphics.Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(3).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(0x200000))
				.discCacheSize(0x3200000)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5000, 30000))
				.writeDebugLogs().build();
		// ImageLoader is a singleton and must be initialised before any screen asks it for an
		// image.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Must run before locationClient.start() in onCreate, or the first fixes would use default
	 * options.
	 */
	private void initLocationOption() {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationOption.setCoorType("gcj02");
		// 0x927c0 = 600,000 ms, so a new fix is requested every 10 minutes.
		locationOption.setScanSpan(0x927c0);
		// No street address is requested with each fix.
		locationOption.setIsNeedAddress(false);
		locationClient.setLocOption(locationOption);
	}

	/**
	 * Called by the location client for every fix; it logs a summary and keeps the coordinates
	 * when the latitude is real.
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// Only GPS and network fixes add extra fields; any other fix type logs just time,
			// code, coordinates and radius.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// 4.9E-324 (Double.MIN_VALUE) marks a failed location
			if (!"4.9E-324".equals(String.valueOf(location.getLatitude()))) {
				System.out.println((new StringBuilder("Latitude=="))
						.append(location.getLatitude()).toString());
				System.out.println((new StringBuilder("Longitude=="))
						.append(location.getLongitude()).toString());
				// Stored as text, so a latitude of 31.5 becomes "31.5".
				latitude = (new StringBuilder(String.valueOf(location
						.getLatitude()))).toString();
				longitude = (new StringBuilder(String.valueOf(location
						.getLongitude()))).toString();
			}
			// Logged even for a failed fix, whose coordinates were not stored.
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}

}
