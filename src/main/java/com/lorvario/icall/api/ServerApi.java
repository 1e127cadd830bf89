package com.lorvario.icall.api;

import android.content.Context;
import android.util.Base64;

import com.lorvario.icall.ICallApplication;
import com.valriren.smartphone.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The app's requests to its backend. Each method sends to its ApiUrls URL and returns the reply
 * text, or null when the request fails. A URL ending in "?" is a GET with the parameters as its
 * query string, any other a form POST (UTF-8); the meeting methods POST their JSON body to
 * MEETING_URL. When the preference "icall_server" (e.g. "http://127.0.0.1:34567") is set, it
 * replaces the scheme, host and port of every URL.
 *
 * Parameters on the wire, in the order of the method arguments:
 * login: account, password, longitude, latitude, clientInfo
 * register: account, password, code, registerInfo, registerExtra, clientInfo
 * getCode (sends the SMS code): account; getPayEx: none
 * autoInsertCode: account (DES-encrypted)
 * bandAccount: account, password, code, newAccount[, newPassword]
 * findPassword, isAccount, getFriend, getAccountInfo, getInvitMsg, getAccountBalanceInfo,
 * isOnlineOfAccount: account
 * modifyPassword, modifyPasswordQuery: account, password, newPassword
 * getSuite, exchangeScore: account, password
 * payment: toAccount, payType, total_fee, pid, account, password; payByHeepay: the first five
 * payByCard: account, cardNo, cardPassword
 * opinion: account, contact, content
 * share: account, type, content
 * getPayLogsByMonth: account, startTime, endTime, month (yyyyMM)
 * callBack: caller, callee
 * openGetSysMsg: account, password, state ("0" on, "1" off)
 * getMyPushMessage: account, pageNumber, pageSize
 * getICallAccounts: account, accounts (comma-separated)
 * queryAttribution: mobile
 * getStateOfAccount: account, toAccount
 * refusedToBeSearched: account, refused ("1"/"0")
 * getOneOfStrangers: sex, ages, distances, account, latitude, longitude
 * addInvitRecord: account, toAccount
 * getCitd: account, password, cid
 * sendWakeupResult (GET_CITD_URL): wakeupId, account, result
 * getCallLog: caller, pageNumber, pageSize, startYear, endYear, startMonth, endMonth, startDay,
 * endDay
 * modifyInfo: account, sex, nickName, sign, age, region, headPic (the picture file, Base64)
 * getTotalUsers, getHelp, getSkinList, updateApp, getShareContent, getPackageTables,
 * getPayAdver, getAppAbout, getIsQudian, getAboutUs: none
 */
public class ServerApi {

	/**
	 * The URL with the scheme, host and port of the "icall_server" preference when it is set.
	 */
	public static String serverUrl(Context context, String url) {
		// The running application's preferences: a Context kept from an earlier screen may be stale.
		if (ICallApplication.instance != null) {
			context = ICallApplication.instance;
		}
		// An unset preference reads as "", which leaves url unchanged.
		String server = context.getSharedPreferences("com.lorvario.icall_shared", Context.MODE_PRIVATE)
				.getString("icall_server", "");
		if ("".equals(server)) {
			return url;
		}
		// URI.create throws IllegalArgumentException on a malformed preference. Inside send and
		// sendParams that ends in a null result.
		URI uri = URI.create(server);
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// Only scheme and authority come from the preference, so any path it has is dropped. The
		// url's path and trailing "?" are kept, and a url with no path gives the bare server base.
		return uri.getScheme() + "://" + uri.getRawAuthority() + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * namesAndValues holds name, value pairs in wire order. An odd count throws
	 * ArrayIndexOutOfBoundsException here, outside send's catch.
	 */
	private static String request(Context context, String url, String... namesAndValues) {
		// LinkedHashMap keeps argument order on the wire. A repeated name keeps its first position
		// but takes the last value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// A null value is sent as an empty string, so neither the encoder nor the form post
			// sees null.
			params.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
		}
		return send(context, url, params);
	}

	/**
	 * Returns null for any exception, whether from encoding, the URL or the network. Callers pass
	 * that null on.
	 */
	private static String send(Context context, String url, Map<String, String> params) {
		try {
			// The trailing "?" marks a GET, and the query is appended directly after it.
			if (url.endsWith("?")) {
				StringBuilder query = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (query.length() > 0) {
						query.append('&');
					}
					// Only values are URL-encoded, and keys are appended as written. A space
					// becomes "+", so "a b" is sent as "a+b".
					query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				// With no parameters the URL is sent with just its trailing "?".
				return HttpUtils.getDataFromHttpClient(serverUrl(context, url) + query);
			}
			// The reply bytes are decoded as UTF-8, whatever charset the server declares.
			return new String(HttpUtils.sendPostRequestHttpClient(serverUrl(context, url), params, "UTF-8"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Meeting requests: the JSON body {action, method, params} posted to MEETING_URL.
	 */
	public static String sendParams(JSONObject body) {
		// A new DefaultHttpClient is built for each call.
		try {
			// No Context is passed in, so the URL is resolved with ApiRequests.appContext.
			HttpPost post = new HttpPost(serverUrl(ApiRequests.appContext, ApiUrls.MEETING_URL));
			post.setEntity(new StringEntity(body.toString(), "UTF-8"));
			post.setHeader("Content-Type", "application/json; charset=UTF-8");
			// The reply body is returned whatever the HTTP status. Only an exception yields null.
			HttpResponse response = new DefaultHttpClient().execute(post);
			return new String(HttpUtils.readInputStream(response.getEntity().getContent()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String login(Context context, String account, String password, String longitude,
			String latitude, String clientInfo) {
		return request(context, ApiUrls.LOGIN_URL, "account", account, "password", password,
				"longitude", longitude, "latitude", latitude, "clientInfo", clientInfo);
	}

	public static String register(Context context, String account, String password, String code,
			String registerInfo, String registerExtra, String clientInfo) {
		return request(context, ApiUrls.REGISTER_URL, "account", account, "password", password,
				"code", code, "registerInfo", registerInfo, "registerExtra", registerExtra,
				"clientInfo", clientInfo);
	}

	/** Asks the server to send the SMS code to the number. */
	public static String getCode(Context context, String account) {
		return request(context, ApiUrls.GET_CODE_URL, "account", account);
	}

	public static String getPayEx(Context context) {
		return request(context, ApiUrls.GET_PAY_EX_URL);
	}

	public static String autoInsertCode(Context context, String account) {
		return request(context, ApiUrls.AUTO_INSERT_CODE_URL, "account", account);
	}

	public static String bandAccount(Context context, String account, String password, String code,
			String newAccount) {
		return request(context, ApiUrls.BAND_ACCOUNT_URL, "account", account, "password", password,
				"code", code, "newAccount", newAccount);
	}

	/**
	 * With this overload newPassword is sent too. The other overload leaves the field out rather
	 * than sending it empty.
	 */
	public static String bandAccount(Context context, String account, String password, String code,
			String newAccount, String newPassword) {
		return request(context, ApiUrls.BAND_ACCOUNT_URL, "account", account, "password", password,
				"code", code, "newAccount", newAccount, "newPassword", newPassword);
	}

	public static String findPassword(Context context, String account) {
		return request(context, ApiUrls.FIND_PASSWORD_URL, "account", account);
	}

	public static String modifyPassword(Context context, String account, String password,
			String newPassword) {
		return request(context, ApiUrls.MODIFY_PASSWORD_URL, "account", account, "password", password,
				"newPassword", newPassword);
	}

	public static String modifyPasswordQuery(Context context, String account, String password,
			String newPassword) {
		return request(context, ApiUrls.MODIFY_PASSWORD_QUERY_URL, "account", account,
				"password", password, "newPassword", newPassword);
	}

	public static String isAccount(Context context, String account) {
		return request(context, ApiUrls.IS_ACCOUNT_URL, "account", account);
	}

	public static String getFriend(Context context, String account) {
		return request(context, ApiUrls.GET_FRIEND_URL, "account", account);
	}

	public static String getSuite(Context context, String account, String password) {
		return request(context, ApiUrls.GET_SUITE_URL, "account", account, "password", password);
	}

	public static String payment(Context context, String toAccount, String payType, String totalFee,
			String pid, String account, String password) {
		// The wire name "total_fee" is the only snake-case key here.
		return request(context, ApiUrls.PAYMENT_URL, "toAccount", toAccount, "payType", payType,
				"total_fee", totalFee, "pid", pid, "account", account, "password", password);
	}

	public static String payByHeepay(Context context, String toAccount, String payType,
			String totalFee, String pid, String account) {
		return request(context, ApiUrls.HEEPAY_URL, "toAccount", toAccount, "payType", payType,
				"total_fee", totalFee, "pid", pid, "account", account);
	}

	public static String payByCard(Context context, String account, String cardNo,
			String cardPassword) {
		return request(context, ApiUrls.PAY_BY_CARD_URL, "account", account, "cardNo", cardNo,
				"cardPassword", cardPassword);
	}

	public static String getPayAdver(Context context) {
		return request(context, ApiUrls.GET_PAY_ADVER_URL);
	}

	public static String getAppAbout(Context context) {
		return request(context, ApiUrls.APP_ABOUT_URL);
	}

	public static String getIsQudian(Context context) {
		return request(context, ApiUrls.GET_IS_QUDIAN_URL);
	}

	public static String getAboutUs(Context context) {
		return request(context, ApiUrls.ABOUT_US_URL);
	}

	public static String opinion(Context context, String account, String contact, String content) {
		return request(context, ApiUrls.OPINION_URL, "account", account, "contact", contact,
				"content", content);
	}

	public static String share(Context context, String account, String type, String content) {
		return request(context, ApiUrls.SHARE_URL, "account", account, "type", type, "content", content);
	}

	public static String getPayLogsByMonth(Context context, String account, String startTime,
			String endTime, String month) {
		return request(context, ApiUrls.GET_PAY_LOGS_BY_MONTH_URL, "account", account,
				"startTime", startTime, "endTime", endTime, "month", month);
	}

	public static String exchangeScore(Context context, String account, String password) {
		return request(context, ApiUrls.EXCHANGE_SCORE_URL, "account", account, "password", password);
	}

	public static String getAccountBalanceInfo(Context context, String account) {
		return request(context, ApiUrls.ACCOUNT_BALANCE_INFO_URL, "account", account);
	}

	public static String callBack(Context context, String caller, String callee) {
		return request(context, ApiUrls.BCALL_URL, "caller", caller, "callee", callee);
	}

	public static String getHelp(Context context) {
		return request(context, ApiUrls.GET_HELP_URL);
	}

	public static String openGetSysMsg(Context context, String account, String password, String state) {
		return request(context, ApiUrls.OPEN_GET_SYS_MSG_URL, "account", account, "password", password,
				"state", state);
	}

	public static String getMyPushMessage(Context context, String account, String pageNumber,
			String pageSize) {
		return request(context, ApiUrls.MY_PUSH_MESSAGE_URL, "account", account,
				"pageNumber", pageNumber, "pageSize", pageSize);
	}

	public static String getSkinList(Context context) {
		return request(context, ApiUrls.GET_SKIN_LIST_URL);
	}

	public static String updateApp(Context context) {
		return request(context, ApiUrls.UPDATE_APP_URL);
	}

	public static String getShareContent(Context context) {
		return request(context, ApiUrls.GET_SHARE_CONTENT_URL);
	}

	public static String getPackageTables(Context context) {
		return request(context, ApiUrls.GET_PACKAGE_TABLES_URL);
	}

	public static String getICallAccounts(Context context, String account, String accounts) {
		return request(context, ApiUrls.GET_ICALL_ACCOUNTS_URL, "account", account, "accounts", accounts);
	}

	public static String queryAttribution(Context context, String mobile) {
		return request(context, ApiUrls.PHONE_ATTRIBUTION_URL, "mobile", mobile);
	}

	public static String getStateOfAccount(Context context, String account, String toAccount) {
		return request(context, ApiUrls.GET_STATE_OF_ACCOUNT_URL, "account", account,
				"toAccount", toAccount);
	}

	public static String isOnlineOfAccount(Context context, String account) {
		return request(context, ApiUrls.IS_ONLINE_OF_ACCOUNT_URL, "account", account);
	}

	public static String getTotalUsers(Context context) {
		return request(context, ApiUrls.GET_TOTAL_USERS_URL);
	}

	public static String refusedToBeSearched(Context context, String account, String refused) {
		return request(context, ApiUrls.REFUSED_TO_BE_SEARCHED_URL, "account", account,
				"refused", refused);
	}

	public static String getOneOfStrangers(Context context, String sex, String ages, String distances,
			String account, String latitude, String longitude) {
		return request(context, ApiUrls.GET_ONE_OF_STRANGERS_URL, "sex", sex, "ages", ages,
				"distances", distances, "account", account, "latitude", latitude, "longitude", longitude);
	}

	public static String getInvitMsg(Context context, String account) {
		return request(context, ApiUrls.GET_INVITE_MSG_URL, "account", account);
	}

	public static String addInvitRecord(Context context, String account, String toAccount) {
		return request(context, ApiUrls.ADD_INVITE_RECORD_URL, "account", account, "toAccount", toAccount);
	}

	public static String getAccountInfo(Context context, String account) {
		return request(context, ApiUrls.ACCOUNT_INFO_URL, "account", account);
	}

	public static String getCitd(Context context, String account, String password, String cid) {
		return request(context, ApiUrls.GET_CITD_URL, "account", account, "password", password, "cid", cid);
	}

	public static String sendWakeupResult(Context context, String wakeupId, String account,
			String result) {
		// Posts to the same URL as getCitd, but with different parameter names.
		return request(context, ApiUrls.GET_CITD_URL, "wakeupId", wakeupId, "account", account,
				"result", result);
	}

	/** Personal call costs of one period. */
	public static String getCallLog(Context context, String caller, String pageNumber, String pageSize,
			String startYear, String endYear, String startMonth, String endMonth, String startDay,
			String endDay) {
		return request(context, ApiUrls.GET_CALL_LOG_URL, "caller", caller, "pageNumber", pageNumber,
				"pageSize", pageSize, "startYear", startYear, "endYear", endYear, "startMonth", startMonth,
				"endMonth", endMonth, "startDay", startDay, "endDay", endDay);
	}

	/** The profile with the head picture file (sent Base64 in "headPic" when the file exists). */
	public static String modifyInfo(Context context, String account, String sex, String nickName,
			String sign, String age, String region, String headPicPath) {
		// Filled directly instead of through request, so a null argument stays null rather than
		// becoming an empty string.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", account);
		params.put("sex", sex);
		params.put("nickName", nickName);
		params.put("sign", sign);
		params.put("age", age);
		params.put("region", region);
		// A null path, or one that is not a regular file, leaves headPic out, and the rest is
		// still sent.
		File file = headPicPath == null ? null : new File(headPicPath);
		if (file != null && file.isFile()) {
			try {
				// The whole file is read into memory first. NO_WRAP keeps the Base64 on one line.
				params.put("headPic", Base64.encodeToString(
						HttpUtils.readInputStream(new FileInputStream(file)), Base64.NO_WRAP));
			} catch (Exception e) {
				// A failed read skips headPic but still sends the profile.
				e.printStackTrace();
			}
		}
		// When present, headPic comes last in the parameters.
		return send(context, ApiUrls.MODIFY_INFO_URL, params);
	}
}
