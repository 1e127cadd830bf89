/*
 * Static helpers for the app's screens: network and device queries through Android system
 * services, duration, date and price formatting, phone-number prefix stripping, avatar display
 * through the shared ImageLoader, view rotation, and reading skin and color settings as JSON. The
 * only shared state is the two UTC formats used by formatCallTime. Skin lookups resolve files
 * under <external storage>/icall/skin/<skinId>/, the folder layout SkinExtractThread unpacks into.
 * Avatar helpers read <external storage>/icall/headpic/<ICallApplication.phoneNumber>/headpic.jpg,
 * so that static number must be set before they run.
 */
package com.lorvario.icall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.view.widget.CircularImage;
import com.valriren.smartphone.Engine;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.fenvavia.ngn.model.NgnContact;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnUriUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Created once and reused by every formatCallTime call: mm:ss for durations under an hour,
	 * HH:mm:ss from one hour up.
	 */
	private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
	private static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
	static {
		minuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		hourMinuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * The platform may return null or an empty string when no line number is stored on the SIM,
	 * and callers get that value as is.
	 */
	public static String getPhoneNumber(Context context){
		TelephonyManager phoneMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number();
	}
	
	/**
	 * 判断网络是否连接，wifi或GPRS都可以
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Scans every network, not only the active one, and returns true at the first whose state
		// is CONNECTED; a null array gives false, as does finding no match.
		NetworkInfo[] infos = conMgr.getAllNetworkInfo();
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan as isNetworkConnected, but returns the ConnectivityManager type constant of the
	 * first CONNECTED entry in array order; -100 means none is connected.
	 */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = conMgr.getAllNetworkInfo();
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
					return infos[i].getType();
				}
			}
		}
		return -100;
	}

	/**
	 * 格式化时间
	 * @param durationms
	 * @return
	 */
	public static String formatDurationSeconds(long durationms) {
		// Truncates to whole seconds, then splits into minutes and leftover seconds, e.g. 125000
		// ms gives 125 s, shown as 2分5秒. A nonzero value under one second rounds up to 1秒, and
		// exactly 0 gives 未接通.
		int duration = (int) (durationms / 1000);
		if (duration == 0 && durationms != 0) {
			return "1秒";
		} else if (duration == 0) {
			return "未接通";
		} else {
			if (duration < 60) {
				return duration + "秒";
			} else {
				return duration / 60 + "分" + (duration - (duration / 60) * 60)
						+ "秒";
			}
		}
	}
	
	/**
	 * 格式化时间
	 * @param seconds
	 * @return
	 */
	public static String formatDurationInt(long seconds) {
		// Same rules as formatDurationSeconds with input already in seconds; the 1秒 branch is
		// reached only when the int cast of a nonzero long yields 0, e.g. 4294967296.
		int duration = (int)seconds;
		if (duration == 0 && seconds != 0) {
			return "1秒";
		} else if (duration == 0) {
			return "未接通";
		} else {
			if (duration < 60) {
				return duration + "秒";
			} else {
				return duration / 60 + "分" + (duration - (duration / 60) * 60)
						+ "秒";
			}
		}
	}
	
	/**
	 * 格式化时间
	 * @param durationms
	 * @return
	 */
	public static String formatCallTime(long durationms) {
		// The duration is formatted as a Date in UTC, so no time zone offset skews it; 3600 s or
		// more switches to HH:mm:ss.
		int duration = (int) (durationms / 1000);
		// A nonzero value under one second rounds up to 00:01; e.g. 3725000 ms is 3725 s, past the
		// 3600 s switch, so it prints 01:02:05.
		if (duration == 0 && durationms != 0) {
			return "00:01";
		} else if (duration == 0) {
			return "未接通";
		} else {
			if (duration < 3600) {
				return minuteSecondFormat.format(new Date(durationms));
			} else {
				return hourMinuteSecondFormat.format(new Date(durationms));
			}
		}
	}
	/**
	 * 震动一下
	 * @param context
	 */
	public static void vibrateOnce(Context context){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
	
	/**
     * 返回当前程序版本名
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Flag 0 requests only basic package data; a null or empty versionName and any lookup
            // failure both yield "".
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

	/**
	 * 将长号码转为短号
	 * @param pn
	 * @return
	 */
	public static String normalizePhoneNumber(String pn){
		// Only strings whose length is not exactly 11 are changed, and at most one prefix is
		// removed per call. Prefixes are tested in order and the first match wins, so longer forms
		// come before their shorter ones, e.g. 00860 before 0086 and +860 before +86; these need
		// more than 11 characters. The later 6686 and 999 branches also strip shorter input,
		// needing only 5 and 4 characters, e.g. 99912345 becomes 12345.
		if(pn.length()!= 11){
			if(pn.length()>11 && pn.startsWith("00860")){
				pn = pn.substring(5);
			}else if(pn.length()>11 && pn.startsWith("0086")){
				pn = pn.substring(4);
			}else if(pn.length()>11 && pn.startsWith("086")){
				pn = pn.substring(3);
			}else if(pn.length()>11 && pn.startsWith("862222")){
				pn = pn.substring(6);
			}else if(pn.length()>11 && pn.startsWith("222286")){
				pn = pn.substring(6);
			}else if(pn.length()>11 && pn.startsWith("886")){
				pn = pn.substring(3);
			}else if(pn.length()>11 && pn.startsWith("86")){
				pn = pn.substring(2);
			}else if(pn.length()>11 && pn.startsWith("+860")){
				pn = pn.substring(4);
			}else if(pn.length()>11 && pn.startsWith("+86")){
				pn = pn.substring(3);
			}else if(pn.length()>11 && pn.startsWith("6686999")){
				pn = pn.substring(7);
			}else if(pn.length()>11 && pn.startsWith("6686")){
				pn = pn.substring(4);
			}else if(pn.length()>11 && pn.startsWith("999")){
				pn = pn.substring(3);
			}else if(pn.length()>4 && pn.startsWith("6686")){
				pn = pn.substring(4);
			}else if(pn.length()>3 && pn.startsWith("999")){
				pn = pn.substring(3);
			}else if(pn.length()>11 && pn.startsWith("33")) {
				pn = pn.substring(2);
			}
		}
		return pn;

	}
	
	/**
	 * Values below 1 get a leading 0 because "#.00" drops it: 0.5 gives 0.50; negatives
	 * become 0-.50.
	 */
	public static String formatPrice(Double price) {
		// A null price throws NullPointerException on unboxing; DecimalFormat rounds HALF_EVEN by
		// default, e.g. 2.125 gives 2.12.
		if (price >= 1) {
			return new DecimalFormat("#.00").format(price);
		} else {
			return new StringBuilder().append(0)
					.append(new DecimalFormat("#.00").format(price)).toString();
		}
	}
	
	/**
	 * 得到当前年
	 * @return
	 */
	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}
	
	/**
	 * 得到当前月
	 * @return
	 */
	public static String getCurrentMonth() {
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}
	
	/**
	 * 得到x月之间的月
	 * @param x
	 * @return
	 */
	public static String getMonthAfter(int x) {
		// The result is the 1-based month with no leading zero, and x may be negative; in
		// November, x = 3 rolls into the next year and yields "2", and getYearAfter(3) returns
		// that following year.
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_MONTH, 1);
		instance.add(Calendar.MONTH, x);
		return String.valueOf(instance.get(Calendar.MONTH) + 1);
	}
	
	/**
	 * 得到x月之间的年
	 * @param x
	 * @return
	 */
	public static String getYearAfter(int x) {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_MONTH, 1);
		instance.add(Calendar.MONTH, x);
		return String.valueOf(instance.get(Calendar.YEAR));
	}
	
	/**
	 * 得到后x月的结束时间
	 * @param x
	 * @return
	 */
	public static String getMaxDayOfMonthAfter(int x) {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_MONTH, 1);
		instance.add(Calendar.MONTH, x);
		// getActualMaximum reflects the target month's real length, e.g. February gives 28 or 29
		// depending on its year.
		return String.valueOf(instance.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
	
	/**
	 * 将20130816格式转换成2013-08-16格式
	 * @return
	 */
	public static String convertDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd");
		String dateTime = "";
		try {
			// Parsing is lenient by default, so out-of-range fields roll over rather than fail;
			// unreadable input returns "".
			dateTime = sdfTo.format(sdf.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}
	
	/**
	 * 将154843格式换成15:48:43格式
	 * @param time
	 * @return
	 */
	public static String formatTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		SimpleDateFormat sdfTo = new SimpleDateFormat("HH:mm:ss");
		String formatted = "";
		try {
			// Both formats use the default time zone, so the hours come back unchanged; a parse
			// failure returns "".
			formatted = sdfTo.format(sdf.parse(time));
		} catch (ParseException e) {
		  e.printStackTrace();
		}
		return formatted;
	}
	
	/**
	 * e.g. text "<item name>abc</item>" with tag "item name" splits to ">abc</item>", then to
	 * "abc</item", and finally to "abc".
	 */
	public static String extractBetween (String text, String tag){
		// Takes the text inside the first element after tag; throws ArrayIndexOutOfBoundsException
		// if a split finds no match. tag is a regex.
		return text.trim().split(tag)[1].split(">")[1].split("<")[0];
	}
	
	public static String getCallerDisplayName(long id){
		// getSession must return a session for this id, since its remote URI is read without a
		// null check; a matching contact's name is preferred, and otherwise NgnUriUtils derives a
		// name from the URI.
		NgnAVSession session = NgnAVSession.getSession(id);
		NgnContact contact = Engine.getInstance().getContactService().getContactByUri(session.getRemotePartyUri());
		if(contact != null){
			return contact.getDisplayName();
		}
		return NgnUriUtils.getDisplayName(session.getRemotePartyUri());
	}
	
	public static void displayHeadPic(CircularImage circularImage, String imageUrl){
		// Empty URIs show headpic_call; images are cached in memory and on disc, decoded as
		// RGB_565 at 2 bytes per pixel, and reduced by a whole-number sample factor. displayImage
		// uses the same options for any ImageView.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.headpic_call)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		ImageLoader.getInstance().displayImage(imageUrl, circularImage, options);	
	}
	
	public static void displayImage(ImageView imageView, String imageUrl){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.headpic_call)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);	
	}
	/**
	 * 显示本地头像
	 * @param circularImage
	 */
	public static void displayLocalHeadPic(CircularImage circularImage){
		String imageUrl = Environment.getExternalStorageDirectory() + "/icall/headpic/" + ICallApplication.phoneNumber +"/headpic.jpg";
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		String uri = ImageDownloader.Scheme.FILE.wrap(imageUrl);
		ImageLoader.getInstance().displayImage(uri, circularImage, options);
	}
	
	/**
	 * 显示默认头像
	 * @param circularImage
	 */
	public static void displayDefaultHeadPic(CircularImage circularImage){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The drawable scheme takes the resource id as text, so headpic_call loads through the
		// same ImageLoader pipeline as the other avatars.
		String uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.headpic_call));
		ImageLoader.getInstance().displayImage(uri, circularImage, options);
	}
	/**
	 * 如果本地存在头像则显示
	 * @param circularImage
	 */
	public static void displayLocalHeadPicIfExists(CircularImage circularImage){
		
		File file = new File(Environment.getExternalStorageDirectory() + "/icall/headpic/" + ICallApplication.phoneNumber +"/headpic.jpg");
		String imageUrl = Environment.getExternalStorageDirectory() + "/icall/headpic/" + ICallApplication.phoneNumber +"/headpic.jpg";
		// Nothing is displayed when the file is missing, so the view keeps its current image;
		// these options set none of the cache flags that displayLocalHeadPic sets.
		if(file.exists()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			String uri = ImageDownloader.Scheme.FILE.wrap(imageUrl);
			ImageLoader.getInstance().displayImage(uri, circularImage, options);
		}
	}
	
	/**
	 * 将图片向上转180度
	 * @param imageView
	 */
	public static void rotateUp(ImageView imageView){
		// Rotates about the view's centre over 400 ms; setFillAfter keeps the 180° end angle,
		// which is where rotateDown starts.
		RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,  
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
        ra.setDuration(400);
		ra.setFillAfter(true);
		imageView.startAnimation(ra);
	}
	
	/**
	 * 将图片向下转
	 * @param imageView
	 */
	public static void rotateDown(ImageView imageView) {
		// Mirror of rotateUp, so calling the two alternately toggles the view between its two
		// orientations.
		RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,  
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
        ra.setDuration(400);
		ra.setFillAfter(true);
		imageView.startAnimation(ra);
	}
	
	/**
	 * 从skin文件夹中读取drawable
	 * @param pictureName
	 * @param skinId
	 * @return
	 */
	public static Drawable getSkinDrawable(String pictureName, int skinId){
		String skinFilePath = Environment.getExternalStorageDirectory() + "/icall/skin/" + skinId + "/";
		File file = new File(skinFilePath + pictureName);
		return DrawableUtils.loadDrawable(file.getPath());
	}

	/**
	 * 读取皮肤配置文件cfg.txt的内容
	 * @param skinId
	 * @return
	 */
	public static String readSkinConfig(int skinId){
		FileInputStream is;
		String jsonString = "";
		try {
			String skinFilePath = Environment.getExternalStorageDirectory() + "/icall/skin/" + skinId + "/";
			File configFile = new File(skinFilePath + "cfg.txt");
			is = new FileInputStream(configFile);
			// For a local file stream, available() is the remaining file length; the bytes decode
			// with the default charset, UTF-8 on Android. If anything throws, such as a missing
			// cfg.txt, jsonString stays "".
			byte[] b = new byte[is.available()];
			is.read(b);
			is.close();
			jsonString = new String(b);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return jsonString;
	}

	public static String getSkinThemeValue(int skinId , String key){
		// Expects {"theme": {key: value}}. An unreadable file yields "", which new JSONObject
		// rejects, so a missing file, a missing key and malformed JSON all return "".
		String jsonString = readSkinConfig(skinId);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("theme");
			return jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getColorConfigValue(Context context, String key){
		PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
		// Same theme lookup as getSkinThemeValue, but the JSON comes from the icall_color_cfg
		// preference; its "" default leads to the "" result when nothing is stored.
		String jsonString = prefsHelper.getString("icall_color_cfg");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("theme");
			return jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 判断手机是不是小米手机
	 * @return
	 */
	public static boolean isXiaomi() {
		String brand = Build.BRAND;
		// Compares Build.BRAND, lowercased with the default locale and trimmed, against one fixed
		// brand name.
		boolean isXiaomi = brand.toLowerCase().trim().equals("xiaomi");
		return isXiaomi;
	}
	
	/**
	 * 得到登录信息
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getLoginInfo(Context context,String key){
		String result = "";
		try {
			// Reads another installed package's logininfo preferences through a context created
			// with CONTEXT_IGNORE_SECURITY. MODE_MULTI_PROCESS makes the platform reload the file
			// from disk so that writes from the other process are seen. Returns "" if the package
			// is absent or the key is not set.
			Context otherContext = context.createPackageContext("com.lorvario.icallctrip", Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences prefs = otherContext.getSharedPreferences("logininfo", Context.MODE_MULTI_PROCESS);
			result = prefs.getString(key, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}
