// Stand-in for the app's backend: the interfaces!*.do server, the softswitch's meeting, call-log,
// call-back and suite pages, the web payment pages and the phone-area service (every ApiUrls URL,
// which the app's "icall_server" setting points here). Plain HTTP on 127.0.0.1 with in-memory state;
// each reply is computed from that state and the request, in the shape the app's handlers read:
// JSON {errcode, errmsg, value, total} with errcode "0" on success, the phone area as
// <retmsg>OK</retmsg>...<city>X</city>. Parameter names are those ServerApi sends (see its header);
// numbers are taken with or without the "86" prefix. Files (head pictures, start image, skin zips
// and previews, apks, meeting recordings) are served under any path holding "/upload/".
// The DES key of the protocol encoding is the app's own setting (res/values/backend.xml des_key).
//
// Rules worth knowing: GET_CODE issues a 6-digit code by "SMS" (only for numbers not yet registered);
// register needs that code; login marks the user online, records the location, and the first login
// of a day is the sign-in (isSignIn "0", score +SIGN_IN_SCORE); exchangeScore turns 100 score into
// 30 days of validity; a card adds its amount once; web payment (payment.do / heepay) creates an
// unpaid order until markPaid(); the first share of a day per platform gives SHARE_SCORE score;
// stranger matching picks among other users (online ones first) by sex ("2" any), age band
// (ages 1..5: <18, 18-25, 26-35, 36-45, >45; 0 any) and distance (distances 1..4: 1, 5, 10, 50 km;
// 0 or 5 any) and skips users who refused to be searched. Meetings: addMem with confno "000000"
// creates one (errmsg = its id); startMeeting sets the host online (2) and the members connecting
// (1), and the bridge calls the host's phone from "888888" through the SIP stand-in (FarEnd); each
// meetingInfo moves connecting members to online (2), or not connected (3) when they are users who
// are offline; meetingInfo with isRecall "1" calls members in state 3/4 again, and the host when the
// host's leg is off the call; bannedMem 1/10 bans/unbans speaking (5/2), 3/30 mutes/unmutes (7/2),
// 6 drops (4); meetingGlobl 3/30 mutes all, 1/10 chat on/off, 4/40 recording on/off (a recording
// file is kept at off or at the end); stopMeeting ends it (cost record: MEETING_RATE per
// member-minute) and later queries give "-1".
//
// Test control (instance methods of BackendServer.start()):
//   baseUrl(); reset();
//   addUser(phone, password) (profile incomplete), setProfile(phone, nickName, sex, age, region, sign),
//   setHeadImg(phone, headImg);
//   setOnline(phone, online), isOnline(phone), setLocation(phone, lat, lon);
//   lastSmsCode(phone), lastSms(phone), password(phone);
//   balance(phone), score(phone), setScore(phone, score), validTime(phone);
//   issueCard(amount) -> {cardNo, cardPassword}; lastOrderId(phone); markPaid(orderId);
//   publishVersion(versionName, apkBytes); addPushMessage(phone, content); sysMsgOpen(phone);
//   addHelp(problem, result); addPackage(name, price) -> id; addSkin(id, description);
//   setShareText(text); setInviteText(text) ("%s" = the inviter's number); setArea(prefix, city);
//   failNext(request, errcode) (the next request of that name, e.g. "getInvitMsg", gets that errcode);
//   addCallRecord(caller, callee, startMillis, seconds, fee); callBacks();
//   inviteRecords(); cid(phone); wakeupResults();
//   meetingStates(confno) -> number:state (host first), recordFiles(hostPhone).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import org.fenvavia.ngn.FarEnd;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	public static final int SIGN_IN_SCORE = 10;
	public static final int SHARE_SCORE = 20;
	public static final double MEETING_RATE = 0.1;
	/** The number the conference bridge calls the host from (the app takes its calls as the conference leg). */
	static final String BRIDGE = "888888";

	/** The image names the app's skin code reads from /icall/skin/<id>/. */
	private static final String[] SKIN_IMAGES = { "approach_bg.jpg", "approach_filter.png",
			"approach_filter_h.png", "bg_details.jpg", "bg_login.jpg", "bg_original.jpg", "bg_register.jpg",
			"btn_code.png", "btn_code_h.png", "btn_login.png", "btn_login_h.png", "btn_mutil_add.png",
			"btn_mutil_add_h.png", "btn_recharge.png", "btn_recharge_h.png", "btn_select_ok.png",
			"btn_select_ok_h.png", "btn_start.png", "btn_start_h.png", "call_dialog_title.png", "contact_dialog_bg.jpg",
			"details_dial.png", "details_dial_h.png", "details_invite.png", "details_invite_h.png",
			"dialog_approach_bg.jpg", "dialog_delete_bg.jpg", "dialog_delete_confirm_bg.jpg",
			"dialog_select_bg.jpg", "host_head_bg.png", "icon_add_contact.png", "icon_add_contact_h.png",
			"icon_all_pick.png", "icon_all_pick_h.png", "icon_back_nor.png", "icon_board_up.png",
			"icon_board_up_h.png", "icon_cancel.png", "icon_cancel_h.png", "icon_clear.png", "icon_clear_h.png",
			"icon_kefu.png", "icon_mutil.png", "icon_mutil_add.png", "icon_mutil_add_h.png", "icon_mutil_h.png",
			"icon_mutilcall_add.png", "icon_mutilcall_add_h.png", "icon_record.png", "icon_record_h.png",
			"icon_recording.png", "icon_recording_h.png", "icon_records.png", "icon_records_h.png",
			"icon_search.png", "icon_search_h.png", "key_0.png", "key_1.png", "key_2.png", "key_3.png",
			"key_4.png", "key_5.png", "key_6.png", "key_7.png", "key_8.png", "key_9.png", "key_board_bg.jpg",
			"key_jin.png", "key_xin.png", "main_tab_bottom.png", "member_head_bg.png", "mutil_bg.jpg",
			"pop_window_bg.png", "switch_on.png", "tab_contact.png", "tab_contact_h.png", "tab_dashan.png",
			"tab_dashan_h.png", "tab_del.png", "tab_del_h.png", "tab_dial_down.png", "tab_dial_down_h.png",
			"tab_dial_up.png", "tab_dial_up_h.png", "tab_more.png", "tab_more_h.png", "tab_mutil.png",
			"tab_mutil_h.png", "taocan_h.png", "title_bar.png" };
	/** The colour keys the app reads from theme in cfg.txt. */
	private static final String[] SKIN_COLOURS = { "header_font_color", "edit_bg_color", "contact_font_color",
			"mutil_bg_color", "mutil_font_color", "mutil_font_color2", "mutil_top_bg_color", "tab_font_color",
			"tab_font_color_h" };

	private static BackendServer instance;

	private final HttpServer server;
	private final String baseUrl;
	private final String desKey;
	private final String appVersion;
	private final Random random = new Random();

	static class Account {
		String phone, password, nickName = "", sex = "", age = "", region = "", sign = "", headImg, cid;
		boolean completed, refused, sysMsgOpen = true;
		long registTime = System.currentTimeMillis(), validUntil;
		double balance, latitude, longitude;
		int score;
		String signInDay = "";
		final Set<String> sharedToday = new LinkedHashSet<>();
		String shareDay = "";
	}

	static class Member {
		String name;
		int state;

		Member(String name, int state) {
			this.name = name;
			this.state = state;
		}
	}

	static class Meeting {
		String id, host, hostName;
		final Map<String, Member> members = new LinkedHashMap<>();
		boolean started, chat = true, recording;
		long startTime, recordStart, hostLeg;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Set<String> online = new LinkedHashSet<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, List<String>> sms = new HashMap<>();
	private final List<JSONObject> payLogs = new ArrayList<>();
	private final List<JSONObject> callLogs = new ArrayList<>();
	private final List<JSONObject> meetingLogs = new ArrayList<>();
	private final List<JSONObject> recordFiles = new ArrayList<>();
	private final List<String[]> inviteRecords = new ArrayList<>();
	private final List<String[]> callBacks = new ArrayList<>();
	private final List<String[]> wakeups = new ArrayList<>();
	private final Map<String, List<JSONObject>> pushMessages = new HashMap<>();
	private final List<JSONObject> help = new ArrayList<>();
	private final List<JSONObject> packages = new ArrayList<>();
	private final List<JSONObject> skins = new ArrayList<>();
	private final Map<String, String[]> cards = new HashMap<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private final Map<String, String> areas = new LinkedHashMap<>();
	private final Map<String, Meeting> meetings = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private String version;
	private String versionPath = "";
	private String shareText = "";
	private String inviteText = "";
	private final Map<String, String> failures = new HashMap<>();
	private int nextId = 1000;

	private BackendServer() throws IOException {
		desKey = readValue(new File("src/main/res/values/backend.xml"), "<string name=\"des_key\"[^>]*>([^<]*)<");
		appVersion = readValue(new File("src/main/AndroidManifest.xml"), "android:versionName=\"([^\"]*)\"");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		reset();
	}

	public static synchronized BackendServer start() {
		if (instance == null) {
			try {
				instance = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public String baseUrl() {
		return baseUrl;
	}

	private static String readValue(File file, String regex) {
		try {
			Matcher m = Pattern.compile(regex).matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			return m.find() ? m.group(1) : "";
		} catch (IOException e) {
			return "";
		}
	}

	// ---- test control ----

	public synchronized void reset() {
		accounts.clear();
		online.clear();
		codes.clear();
		sms.clear();
		payLogs.clear();
		callLogs.clear();
		meetingLogs.clear();
		recordFiles.clear();
		inviteRecords.clear();
		callBacks.clear();
		wakeups.clear();
		pushMessages.clear();
		help.clear();
		packages.clear();
		skins.clear();
		cards.clear();
		orders.clear();
		areas.clear();
		meetings.clear();
		files.clear();
		version = appVersion;
		versionPath = "";
		shareText = "";
		inviteText = "";
		failures.clear();
		files.put("start.png", image(new Color(0x33, 0x99, 0xcc), 48, 80, "png"));
	}

	public synchronized void addUser(String phone, String password) {
		Account a = new Account();
		a.phone = norm(phone);
		a.password = password;
		accounts.put(a.phone, a);
	}

	public synchronized void setProfile(String phone, String nickName, String sex, String age, String region,
			String sign) {
		Account a = accounts.get(norm(phone));
		a.nickName = nickName;
		a.sex = sex;
		a.age = age;
		a.region = region;
		a.sign = sign;
		a.completed = true;
	}

	public synchronized void setHeadImg(String phone, String headImg) {
		accounts.get(norm(phone)).headImg = headImg;
	}

	public synchronized void setOnline(String phone, boolean on) {
		if (on)
			online.add(norm(phone));
		else
			online.remove(norm(phone));
	}

	public synchronized boolean isOnline(String phone) {
		return online.contains(norm(phone));
	}

	public synchronized void setLocation(String phone, double latitude, double longitude) {
		Account a = accounts.get(norm(phone));
		a.latitude = latitude;
		a.longitude = longitude;
	}

	public synchronized String lastSmsCode(String phone) {
		return codes.get(norm(phone));
	}

	public synchronized String lastSms(String phone) {
		List<String> list = sms.get(norm(phone));
		return list == null ? null : list.get(list.size() - 1);
	}

	public synchronized String password(String phone) {
		Account a = accounts.get(norm(phone));
		return a == null ? null : a.password;
	}

	public synchronized double balance(String phone) {
		return accounts.get(norm(phone)).balance;
	}

	public synchronized int score(String phone) {
		return accounts.get(norm(phone)).score;
	}

	public synchronized void setScore(String phone, int score) {
		accounts.get(norm(phone)).score = score;
	}

	public synchronized String validTime(String phone) {
		return validTime(accounts.get(norm(phone)));
	}

	public synchronized String[] issueCard(double amount) {
		String no = "" + (80000000 + nextId++);
		String pwd = String.format("%06d", random.nextInt(1000000));
		cards.put(no, new String[] { pwd, String.valueOf(amount) });
		return new String[] { no, pwd };
	}

	public synchronized String lastOrderId(String phone) {
		String id = null;
		for (JSONObject o : orders.values())
			if (o.optString("account").equals(norm(phone)))
				id = o.optString("id");
		return id;
	}

	public synchronized void markPaid(String orderId) {
		JSONObject o = orders.get(orderId);
		if (o.optBoolean("paid"))
			return;
		put(o, "paid", true);
		Account a = accounts.get(o.optString("account"));
		double money = o.optDouble("money");
		a.balance += money;
		payLog(a.phone, money, "在线支付");
	}

	public synchronized void publishVersion(String versionName, byte[] apk) {
		version = versionName;
		files.put("apk/icall-" + versionName + ".apk", apk);
		versionPath = baseUrl + "/upload/apk/icall-" + versionName + ".apk";
	}

	public synchronized void addPushMessage(String phone, String content) {
		JSONObject m = new JSONObject();
		put(m, "recTime", time(System.currentTimeMillis()));
		put(m, "content", content);
		pushMessages.computeIfAbsent(norm(phone), k -> new ArrayList<>()).add(0, m);
	}

	public synchronized boolean sysMsgOpen(String phone) {
		return accounts.get(norm(phone)).sysMsgOpen;
	}

	public synchronized void addHelp(String problem, String result) {
		JSONObject h = new JSONObject();
		put(h, "problem", problem);
		put(h, "result", result);
		help.add(h);
	}

	public synchronized String addPackage(String name, double price) {
		JSONObject p = new JSONObject();
		String id = "" + nextId++;
		put(p, "id", id);
		put(p, "name", name);
		put(p, "price", money(price));
		packages.add(p);
		return id;
	}

	public synchronized void addSkin(int id, String description) {
		byte[] zip = skinZip(id);
		files.put("skin/" + id + ".zip", zip);
		files.put("skin/" + id + ".png", image(skinColour(id), 60, 100, "png"));
		JSONObject s = new JSONObject();
		put(s, "name", id);
		put(s, "description", description);
		put(s, "path", baseUrl + "/upload/skin/" + id + ".zip");
		put(s, "imgPath", baseUrl + "/upload/skin/" + id + ".png");
		put(s, "size", String.format("%.1fK", zip.length / 1024.0));
		skins.add(s);
	}

	public synchronized void setShareText(String text) {
		shareText = text;
	}

	public synchronized void failNext(String request, String errcode) {
		failures.put(request, errcode);
	}

	public synchronized void setInviteText(String text) {
		inviteText = text;
	}

	public synchronized void setArea(String prefix, String city) {
		areas.put(prefix, city);
	}

	public synchronized void addCallRecord(String caller, String callee, long startMillis, long seconds, double fee) {
		JSONObject r = new JSONObject();
		put(r, "caller", norm(caller));
		put(r, "fee", money(fee));
		put(r, "startStamp", time(startMillis));
		put(r, "destinationNumber", callee);
		put(r, "duration", seconds);
		callLogs.add(0, r);
		Account a = accounts.get(norm(caller));
		if (a != null)
			a.balance -= fee;
	}

	public synchronized List<String[]> callBacks() {
		return new ArrayList<>(callBacks);
	}

	public synchronized List<String[]> inviteRecords() {
		return new ArrayList<>(inviteRecords);
	}

	public synchronized String cid(String phone) {
		return accounts.get(norm(phone)).cid;
	}

	public synchronized List<String[]> wakeupResults() {
		return new ArrayList<>(wakeups);
	}

	public synchronized Map<String, Integer> meetingStates(String confno) {
		Meeting m = meetings.get(confno);
		if (m == null)
			return null;
		Map<String, Integer> states = new LinkedHashMap<>();
		for (Map.Entry<String, Member> e : m.members.entrySet())
			states.put(e.getKey(), e.getValue().state);
		return states;
	}

	public synchronized List<JSONObject> recordFiles(String hostPhone) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : recordFiles)
			if (r.optString("host").equals(norm(hostPhone)))
				list.add(r);
		return list;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		String type = "text/plain; charset=utf-8";
		int status = 200;
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			JSONObject json = null;
			if (body.trim().startsWith("{"))
				json = new JSONObject(body);
			else
				p.putAll(form(body));
			int upload = path.indexOf("/upload/");
			if (upload >= 0) {
				synchronized (this) {
					reply = files.get(path.substring(upload + 8));
				}
				if (reply == null) {
					status = 404;
					reply = new byte[0];
				}
				type = "application/octet-stream";
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				name = name.substring(name.indexOf('!') + 1);
				if (name.indexOf('.') > 0)
					name = name.substring(0, name.indexOf('.'));
				reply = answer(name, p, json).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	private synchronized String answer(String name, Map<String, String> p, JSONObject json) throws Exception {
		String account = norm(p.get("account"));
		Account a = accounts.get(account);
		if (failures.containsKey(name))
			return reply(failures.remove(name), "服务器繁忙", null, null);
		switch (name) {
		case "getCode": {
			if (a != null)
				return reply("1", "该号码已注册", null, null);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(account, code);
			sms(account, "您的验证码是" + code);
			return reply("0", "验证码已发送", null, null);
		}
		case "autoInsertCode": {
			String phone = norm(des(p.get("account"), false));
			String code = codes.get(phone);
			if (code == null)
				return reply("1", "没有验证码", null, null);
			return reply("0", des(code, true), null, null);
		}
		case "resgit": {
			if (a != null)
				return reply("1", "该号码已注册", null, null);
			String code = codes.get(account);
			if (code == null || !code.equals(p.get("code")))
				return reply("1", "验证码错误", null, null);
			codes.remove(account);
			addUser(account, p.get("password"));
			return reply("0", "注册成功", null, null);
		}
		case "login": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			if (!a.password.equals(p.get("password")))
				return reply("2", "密码错误", null, null);
			a.latitude = number(p.get("latitude"), a.latitude);
			a.longitude = number(p.get("longitude"), a.longitude);
			online.add(account);
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			boolean signedIn = today.equals(a.signInDay);
			if (!signedIn) {
				a.signInDay = today;
				a.score += SIGN_IN_SCORE;
			}
			JSONObject v = profile(a);
			put(v, "isCompleted", a.completed ? "1" : "0");
			put(v, "path", baseUrl + "/upload/start.png");
			put(v, "isSignIn", signedIn ? "1" : "0");
			put(v, "score", String.valueOf(signedIn ? a.score : SIGN_IN_SCORE));
			return reply("0", "登录成功", v, null);
		}
		case "findPword": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			sms(account, "您的密码是" + a.password);
			return reply("0", "密码已发送到您的手机", null, null);
		}
		case "modifyPwd": {
			if (a == null || !a.password.equals(p.get("password")))
				return reply("1", "原密码错误", null, null);
			a.password = p.get("newPassword");
			return reply("0", "密码修改成功", null, null);
		}
		case "bandAccount": {
			String to = norm(p.get("newAccount"));
			if (a == null || !a.password.equals(p.get("password")))
				return reply("1", "密码错误", null, null);
			if (accounts.containsKey(to))
				return reply("1", "该号码已注册", null, null);
			if (codes.get(to) == null || !codes.get(to).equals(p.get("code")))
				return reply("1", "验证码错误", null, null);
			codes.remove(to);
			accounts.remove(account);
			a.phone = to;
			if (p.get("newPassword") != null)
				a.password = p.get("newPassword");
			accounts.put(to, a);
			if (online.remove(account))
				online.add(to);
			return reply("0", "绑定成功", null, null);
		}
		case "isAccount":
			return a == null ? reply("1", "不是iCall用户", null, null) : reply("0", "", null, null);
		case "accountInfo":
		case "getFriend":
			return a == null ? reply("1", "不是iCall用户", null, null) : reply("0", "", profile(a), null);
		case "modifyInfo": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			a.sex = p.getOrDefault("sex", a.sex);
			a.nickName = p.getOrDefault("nickName", a.nickName);
			a.sign = p.getOrDefault("sign", a.sign);
			a.age = p.getOrDefault("age", a.age);
			a.region = p.getOrDefault("region", a.region);
			if (p.get("headPic") != null && p.get("headPic").length() > 0) {
				String file = "head/" + account + "-" + (nextId++) + ".jpg";
				files.put(file, Base64.getDecoder().decode(p.get("headPic")));
				a.headImg = "upload/" + file;
			}
			a.completed = true;
			JSONObject v = new JSONObject();
			put(v, "headImg", a.headImg == null ? JSONObject.NULL : a.headImg);
			return reply("0", "资料修改成功", v, null);
		}
		case "accountBalanceInfo": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			JSONObject v = new JSONObject();
			put(v, "balance", money(a.balance));
			put(v, "registTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.registTime)));
			put(v, "score", String.valueOf(a.score));
			put(v, "validTime", validTime(a));
			return reply("0", "", v, null);
		}
		case "getsuite": {
			if (a == null || !a.password.equals(p.get("password")))
				return reply("1", "密码错误", null, null);
			JSONObject v = new JSONObject();
			put(v, "balance", money(a.balance));
			put(v, "validTime", validTime(a));
			return reply("0", "", v, null);
		}
		case "exchangeScore": {
			if (a == null || !a.password.equals(p.get("password")))
				return reply("1", "密码错误", null, null);
			if (a.score < 100)
				return reply("1", "积分不足100，不能兑换", null, null);
			a.score -= 100;
			long from = Math.max(a.validUntil, System.currentTimeMillis());
			a.validUntil = from + 30L * 24 * 3600 * 1000;
			JSONObject v = new JSONObject();
			put(v, "score", String.valueOf(a.score));
			put(v, "validTime", validTime(a));
			return reply("0", "兑换成功", v, null);
		}
		case "getpayLogsByMonth": {
			JSONArray v = new JSONArray();
			String month = p.getOrDefault("month", "");
			for (JSONObject log : payLogs)
				if (log.optString("account").equals(account)
						&& log.optString("payTime").replace("-", "").startsWith(month))
					v.put(log);
			return reply("0", "", v, v.length());
		}
		case "payByCard": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			String[] card = cards.get(p.get("cardNo"));
			if (card == null || !card[0].equals(p.get("cardPassword")))
				return reply("1", "充值卡号或密码错误", null, null);
			cards.remove(p.get("cardNo"));
			double amount = Double.parseDouble(card[1]);
			a.balance += amount;
			payLog(account, amount, "充值卡");
			return reply("0", "充值成功，到账" + money(amount) + "元", null, null);
		}
		case "getPackageTables":
			return reply("0", "", new JSONArray(packages), packages.size());
		case "payment":
		case "heepay": {
			if (p.containsKey("body")) { // the app's signed order (PayThread): name="value" pairs, body "[pid,]to,from"
				String[] phones = p.get("body").replace("\"", "").split(",");
				p.put("toAccount", phones[phones.length - 2]);
				p.put("pid", phones.length > 2 ? phones[0] : "");
				p.put("total_fee", p.get("total_fee").replace("\"", ""));
			}
			Account to = accounts.get(norm(p.get("toAccount")));
			if (to == null)
				return "<html><body>账号不存在</body></html>";
			JSONObject o = new JSONObject();
			String id = "" + (nextId++);
			put(o, "id", id);
			put(o, "account", to.phone);
			put(o, "money", number(p.get("total_fee"), 0));
			put(o, "pid", p.getOrDefault("pid", ""));
			put(o, "paid", false);
			orders.put(id, o);
			return "<html><body>订单" + id + "：" + money(o.optDouble("money")) + "元，未支付</body></html>";
		}
		case "getpayEx":
			return reply("0", "", new JSONArray(packages), packages.size());
		case "share": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if (!today.equals(a.shareDay)) {
				a.shareDay = today;
				a.sharedToday.clear();
			}
			if (!a.sharedToday.add(p.getOrDefault("type", "")))
				return reply("1", "今天已经分享过了", null, null);
			a.score += SHARE_SCORE;
			JSONObject v = new JSONObject();
			put(v, "score", String.valueOf(SHARE_SCORE));
			return reply("0", "分享成功", v, null);
		}
		case "getShareContent":
			return reply(shareText.isEmpty() ? "1" : "0", shareText, null, null);
		case "getHelp":
			return reply("0", "", new JSONArray(help), help.size());
		case "openGetSysMsg": {
			if (a == null || !a.password.equals(p.get("password")))
				return reply("1", "密码错误", null, null);
			a.sysMsgOpen = "0".equals(p.get("state"));
			return reply("0", a.sysMsgOpen ? "消息提醒已开启" : "消息提醒已关闭", null, null);
		}
		case "myPushMessage": {
			JSONArray v = page(pushMessages.getOrDefault(account, new ArrayList<>()), p.get("pageNumber"),
					p.get("pageSize"));
			return reply("0", "", v, v.length());
		}
		case "getSkinList":
			return reply("0", "", new JSONArray(skins), skins.size());
		case "updateApp": {
			JSONObject v = new JSONObject();
			put(v, "banben", version);
			put(v, "path", versionPath);
			return reply("0", "", v, null);
		}
		case "getICallAccounts": {
			JSONArray v = new JSONArray();
			for (String n : p.getOrDefault("accounts", "").split(",")) {
				Account u = accounts.get(norm(n));
				if (n.length() > 0 && u != null) {
					JSONObject o = new JSONObject();
					put(o, "account", n);
					put(o, "headImg", u.headImg == null ? JSONObject.NULL : u.headImg);
					v.put(o);
				}
			}
			return reply("0", "", v, v.length());
		}
		case "MobileQueryAttribution": {
			String mobile = norm(p.get("mobile"));
			String city = null, prefix = "";
			for (Map.Entry<String, String> e : areas.entrySet())
				if (mobile.startsWith(e.getKey()) && (city == null || e.getKey().length() > prefix.length())) {
					city = e.getValue();
					prefix = e.getKey();
				}
			if (city == null)
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><retcode>1</retcode><retmsg>NOT FOUND</retmsg></root>";
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><retcode>0</retcode><retmsg>OK</retmsg><chgmobile>"
					+ mobile + "</chgmobile><city>" + city + "</city></root>";
		}
		case "getStateOfAccount": {
			Account peer = accounts.get(norm(p.get("toAccount")));
			JSONObject v = new JSONObject();
			put(v, "isiCallUser", peer == null ? "0" : "1");
			put(v, "isOnline", peer != null && online.contains(peer.phone) ? "1" : "0");
			String msg = peer == null ? "对方不是iCall用户" : online.contains(peer.phone) ? "" : "对方不在线";
			return reply("0", msg, v, null);
		}
		case "isOnlineOfAccount": {
			JSONObject v = new JSONObject();
			put(v, "isOnline", online.contains(account) ? "1" : "0");
			return reply("0", "", v, null);
		}
		case "getTotalUsers": {
			int men = 0, total = 0;
			for (String n : online) {
				Account u = accounts.get(n);
				if (u != null && !u.refused) {
					total++;
					if ("1".equals(u.sex))
						men++;
				}
			}
			JSONObject v = new JSONObject();
			put(v, "totalNum", String.valueOf(total));
			put(v, "proportion", men + ":" + (total - men));
			return reply("0", "", v, null);
		}
		case "refusedToBeSearched": {
			if (a == null)
				return reply("1", "账号不存在", null, null);
			a.refused = "1".equals(p.get("refused"));
			return reply("0", a.refused ? "已设置为不被搜索" : "已设置为可被搜索", null, null);
		}
		case "getOneOfStrangers":
			return stranger(a, p);
		case "getInvitMsg": {
			String text = inviteText.isEmpty() ? "" : String.format(inviteText, account);
			return reply(text.isEmpty() ? "1" : "0", text, null, null);
		}
		case "addInvitRecord":
			inviteRecords.add(new String[] { account, norm(p.get("toAccount")) });
			return reply("0", "", null, null);
		case "getCitd":
			if (p.containsKey("wakeupId")) {
				wakeups.add(new String[] { p.get("wakeupId"), account, p.get("result") });
				return reply("0", "", null, null);
			}
			if (a == null || !a.password.equals(p.get("password")))
				return reply("1", "密码错误", null, null);
			a.cid = p.get("cid");
			return reply("0", "", null, null);
		case "bcall":
			callBacks.add(new String[] { norm(p.get("caller")), p.get("callee") });
			return reply("0", "回拨成功，请注意接听", null, null);
		case "getCallLog": {
			String startDay = p.getOrDefault("startDay", "");
			String from = p.get("startYear") + "-" + twoDigits(p.getOrDefault("startMonth", "")) + "-"
					+ twoDigits(startDay.isEmpty() ? "1" : startDay);
			String to = p.get("endYear") + "-" + twoDigits(p.getOrDefault("endMonth", "")) + "-"
					+ twoDigits(p.getOrDefault("endDay", "")) + " 99";
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : callLogs) {
				String t = r.optString("startStamp");
				if (r.optString("caller").equals(norm(p.get("caller"))) && t.compareTo(from) >= 0 && t.compareTo(to) <= 0)
					list.add(r);
			}
			JSONArray v = page(list, p.get("pageNumber"), p.get("pageSize"));
			return reply("0", "", v, v.length());
		}
		case "getPayAdver":
		case "appAbout":
		case "aboutUs":
		case "getIsQudian":
			return reply("1", "", null, null);
		case "meeting":
			return meeting(json);
		default:
			return reply("1", "unknown request " + name, null, null);
		}
	}

	private String stranger(Account me, Map<String, String> p) {
		if (me == null)
			return reply("1", "账号不存在", null, null);
		double lat = number(p.get("latitude"), me.latitude), lon = number(p.get("longitude"), me.longitude);
		int ages = (int) number(p.get("ages"), 0), distances = (int) number(p.get("distances"), 0);
		int[] ageFrom = { 0, 0, 18, 26, 36, 46 }, ageTo = { 999, 17, 25, 35, 45, 999 };
		double[] km = { Double.MAX_VALUE, 1, 5, 10, 50, Double.MAX_VALUE };
		Account found = null;
		for (Account u : accounts.values()) {
			if (u == me || u.refused)
				continue;
			String sex = p.getOrDefault("sex", "2");
			if (!"2".equals(sex) && !sex.equals(u.sex))
				continue;
			int age = (int) number(u.age, -1);
			if (ages > 0 && ages < ageFrom.length && (age < ageFrom[ages] || age > ageTo[ages]))
				continue;
			if (distances > 0 && distances < km.length && kilometres(lat, lon, u.latitude, u.longitude) > km[distances])
				continue;
			if (found == null || (!online.contains(found.phone) && online.contains(u.phone)))
				found = u;
		}
		if (found == null)
			return reply("1", "没有找到符合条件的人", null, null);
		JSONObject v = profile(found);
		put(v, "isonline", online.contains(found.phone) ? "1" : "0");
		// the SIP account, "86" + the number: the app strips those two digits to build its dial prefixes
		put(v, "account", "86" + found.phone);
		return reply("0", "", v, null);
	}

	private String meeting(JSONObject body) throws JSONException {
		String method = body.optString("method");
		JSONObject p = body.optJSONObject("params");
		if (p == null)
			p = new JSONObject();
		if (method.equals("meetingRecord")) {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : meetingLogs)
				if (r.optString("host").equals(norm(body.optString("uname")))
						&& r.optString("MEndTime").compareTo(body.optString("startStamp")) >= 0
						&& r.optString("MEndTime").compareTo(body.optString("endStamp") + " 99") <= 0)
					list.add(r);
			JSONArray v = page(list, body.optString("pageNumber"), body.optString("pageSize"));
			return reply("0", "", v, v.length());
		}
		if (method.equals("meetingRecordFile")) {
			JSONArray v = page(recordFiles(p.optString("hostPhone")), p.optString("pageNumber"),
					p.optString("pageSize"));
			return reply("0", "", v, v.length());
		}
		Meeting m = meetings.get(p.optString("confno"));
		if (method.equals("addMem")) {
			if (m == null) {
				m = new Meeting();
				m.id = "" + (nextId++);
				m.host = p.optString("hostphone");
				m.hostName = p.optString("hostphonename");
				meetings.put(m.id, m);
			}
			addMembers(m, p.optJSONArray("paramslist"), 0);
			return reply("0", m.id, null, null);
		}
		if (m == null)
			return reply("-1", "会议不存在", null, null);
		switch (method) {
		case "startMeeting":
			m.started = true;
			m.startTime = System.currentTimeMillis();
			for (Member member : m.members.values())
				member.state = 1;
			m.hostLeg = FarEnd.ringIn(BRIDGE);
			return reply("0", "会议已开始", null, null);
		case "stopMeeting": {
			long end = System.currentTimeMillis();
			if (m.recording)
				keepRecording(m, end);
			meetings.remove(m.id);
			if (m.started) {
				long minutes = Math.max(1, (end - m.startTime + 59999) / 60000);
				JSONObject r = new JSONObject();
				put(r, "host", norm(m.host));
				put(r, "totalFee", money(minutes * m.members.size() * MEETING_RATE));
				put(r, "MEndTime", time(end));
				put(r, "MTimeLong", String.valueOf(minutes));
				meetingLogs.add(0, r);
				Account a = accounts.get(norm(m.host));
				if (a != null)
					a.balance -= minutes * m.members.size() * MEETING_RATE;
			}
			return reply("0", "会议已结束", null, null);
		}
		case "meetingInfo": {
			NgnAVSession leg = NgnAVSession.getSession(m.hostLeg);
			if ("1".equals(p.optString("isRecall")) && m.started && (leg == null
					|| leg.getState() == NgnAVSession.InviteState.TERMINATING
					|| leg.getState() == NgnAVSession.InviteState.TERMINATED))
				m.hostLeg = FarEnd.ringIn(BRIDGE);
			JSONArray v = new JSONArray();
			JSONObject host = new JSONObject();
			put(host, "name", m.hostName);
			put(host, "phonenumber", m.host);
			put(host, "state", m.started ? 2 : 1);
			v.put(host);
			for (Map.Entry<String, Member> e : m.members.entrySet()) {
				Member member = e.getValue();
				if (m.started && member.state == 1) {
					Account u = accounts.get(norm(e.getKey()));
					member.state = u != null && !online.contains(u.phone) ? 3 : 2;
				} else if ("1".equals(p.optString("isRecall")) && (member.state == 3 || member.state == 4)) {
					member.state = 1;
				}
				JSONObject o = new JSONObject();
				put(o, "name", member.name);
				put(o, "phonenumber", e.getKey());
				put(o, "state", member.state);
				v.put(o);
			}
			return reply("0", "", v, v.length());
		}
		case "bannedMem": {
			Member member = m.members.get(p.optString("phoneNum"));
			if (member == null)
				return reply("1", "成员不存在", null, null);
			switch (p.optString("state")) {
			case "1":
				member.state = 5;
				break;
			case "3":
				member.state = 7;
				break;
			case "10":
			case "30":
				member.state = 2;
				break;
			case "6":
				// the member is hung up: dropped (4), listed until recalled with inviteMem
				member.state = 4;
				break;
			default:
				return reply("1", "未知操作", null, null);
			}
			return reply("0", "操作成功", null, null);
		}
		case "meetingGlobl":
			switch (p.optString("state")) {
			case "1":
			case "10":
				m.chat = "1".equals(p.optString("state"));
				break;
			case "3":
			case "30":
				for (Member member : m.members.values())
					if (member.state == 2 || member.state == 7)
						member.state = "3".equals(p.optString("state")) ? 7 : 2;
				break;
			case "4":
				m.recording = true;
				m.recordStart = System.currentTimeMillis();
				break;
			case "40":
				if (m.recording)
					keepRecording(m, System.currentTimeMillis());
				m.recording = false;
				break;
			default:
				return reply("1", "未知操作", null, null);
			}
			return reply("0", "操作成功", null, null);
		case "inviteMem":
			addMembers(m, p.optJSONArray("paramslist"), m.started ? 1 : 0);
			return reply("0", "邀请成功", null, null);
		default:
			return reply("1", "unknown method " + method, null, null);
		}
	}

	private void addMembers(Meeting m, JSONArray list, int state) {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			Member member = m.members.get(o.optString("phoneNum"));
			if (member == null)
				m.members.put(o.optString("phoneNum"), new Member(o.optString("name"), state));
			else
				member.state = state;
		}
	}

	private void keepRecording(Meeting m, long end) {
		String id = "" + (nextId++);
		files.put("record/" + id + ".wav", wav((int) Math.min(10, Math.max(1, (end - m.recordStart) / 1000))));
		JSONObject r = new JSONObject();
		put(r, "host", norm(m.host));
		put(r, "recordFile", baseUrl + "/upload/record/" + id + ".wav");
		put(r, "recordingTime", time(m.recordStart));
		put(r, "recordName", "会议录音" + id);
		recordFiles.add(0, r);
	}

	// ---- helpers ----

	private static String norm(String number) {
		if (number == null)
			return "";
		number = number.trim();
		if (number.startsWith("+"))
			number = number.substring(1);
		return number.length() == 13 && number.startsWith("86") ? number.substring(2) : number;
	}

	private JSONObject profile(Account a) {
		JSONObject v = new JSONObject();
		put(v, "headImg", a.headImg == null ? JSONObject.NULL : a.headImg);
		put(v, "sex", a.sex);
		put(v, "age", a.age);
		put(v, "region", a.region);
		put(v, "nickName", a.nickName);
		put(v, "sign", a.sign);
		return v;
	}

	private static String reply(String code, String msg, Object value, Integer total) {
		JSONObject o = new JSONObject();
		put(o, "errcode", code);
		put(o, "errmsg", msg);
		put(o, "value", value == null ? "" : value);
		put(o, "total", total == null ? 0 : total);
		return o.toString();
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static JSONArray page(List<JSONObject> list, String pageNumber, String pageSize) {
		int size = (int) number(pageSize, 20), from = ((int) number(pageNumber, 1) - 1) * size;
		JSONArray v = new JSONArray();
		for (int i = Math.max(0, from); i < list.size() && i < from + size; i++)
			v.put(list.get(i));
		return v;
	}

	private void sms(String phone, String text) {
		sms.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
	}

	private void payLog(String phone, double money, String type) {
		JSONObject log = new JSONObject();
		put(log, "account", phone);
		put(log, "money", money(money));
		put(log, "payTime", time(System.currentTimeMillis()));
		put(log, "type", type);
		payLogs.add(0, log);
	}

	private static String validTime(Account a) {
		return a.validUntil == 0 ? "0" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.validUntil));
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	private static String twoDigits(String s) {
		return s.length() == 1 ? "0" + s : s;
	}

	private static double number(String s, double fallback) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return fallback;
		}
	}

	private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** DES (ECB, PKCS5) with the app's key, Base64 text outside: the app's DesCipher. */
	private String des(String text, boolean encrypt) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
		if (encrypt)
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static Color skinColour(int id) {
		return Color.getHSBColor((id * 0.17f) % 1f, 0.6f, 0.8f);
	}

	/** A skin zip: cfg.txt with the theme colours and a small image for every name the skin code reads. */
	private static byte[] skinZip(int id) {
		Color c = skinColour(id);
		String colour = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
		JSONObject theme = new JSONObject();
		for (String key : SKIN_COLOURS)
			put(theme, key, key.contains("font") ? "#ffffff" : colour);
		JSONObject cfg = new JSONObject();
		put(cfg, "theme", theme);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("cfg.txt"));
			zip.write(cfg.toString().getBytes(StandardCharsets.UTF_8));
			for (String name : SKIN_IMAGES) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(image(name.endsWith("_h.png") ? c.darker() : c, 8, 8, name.endsWith(".jpg") ? "jpg" : "png"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static byte[] image(Color colour, int width, int height, String format) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, colour.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A silent 8 kHz mono WAV of the given seconds. */
	private static byte[] wav(int seconds) {
		int data = 8000 * seconds;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeText(out, "RIFF");
		writeInt(out, 36 + data, 4);
		writeText(out, "WAVEfmt ");
		writeInt(out, 16, 4);
		writeInt(out, 1, 2);
		writeInt(out, 1, 2);
		writeInt(out, 8000, 4);
		writeInt(out, 8000, 4);
		writeInt(out, 1, 2);
		writeInt(out, 8, 2);
		writeText(out, "data");
		writeInt(out, data, 4);
		for (int i = 0; i < data; i++)
			out.write(128);
		return out.toByteArray();
	}

	private static void writeText(ByteArrayOutputStream out, String text) {
		out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
	}

	private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write((value >> (8 * i)) & 0xff);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty())
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}
