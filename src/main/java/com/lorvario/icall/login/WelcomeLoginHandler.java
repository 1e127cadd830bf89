/*
 * Handles the automatic login reply on the welcome screen. On errcode "0" with value.isCompleted
 * containing "1", it saves the ICallApplication credentials, caches the profile and image names
 * through PrefsHelper, fetches changed images, starts ICallService, and lets isSignIn pick
 * SendMoneyActivity or MainActivity. An incomplete profile caches nothing, and isSignIn picks
 * SendMoneyActivity or EditInfoActivity. A failure code or bad JSON goes to LoginActivity.
 */
package com.lorvario.icall.login;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.lorvario.icall.MainActivity;
import com.lorvario.icall.more.SendMoneyActivity;
import com.lorvario.icall.utils.DownloadTask;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录结果处理
 * 
 */
class WelcomeLoginHandler extends Handler {
	final WelcomeActivity welcomeActivity;

	WelcomeLoginHandler(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what are ignored, and the welcome screen stays open.
		if (msg.what == ICallApplication.MSG_LOGIN) {
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			try {
				JSONObject obj = new JSONObject(jsonString);
				String retcode = obj.getString("errcode");
				String retmsg = obj.getString("errmsg");
				if (retcode.equals("0")) {
					// The test is contains, so "1" or "10" both count as complete.
					if (obj.getJSONObject("value").getString("isCompleted")
							.contains("1")) {
						// The credentials come from the ICallApplication statics, not from inputs,
						// and are saved only for completed profiles.
						PrefsHelper.getInstance(
								welcomeActivity.getApplicationContext())
								.putStringAndCommit("USERNAME2",
										ICallApplication.phoneNumber, true);
						PrefsHelper.getInstance(
								welcomeActivity.getApplicationContext())
								.putStringAndCommit("PASSWORD2",
										ICallApplication.password, true);

						// 获得头像信息，如果已经信息为空不插入
						if (obj.getJSONObject("value").getString("headImg")
								.equals("null")
								|| (obj.getJSONObject("value")
										.getString("headImg") == null)) {
						} else {
							// Reached only when headImg is not the text "null"; otherwise no
							// profile key or avatar is touched.
							String headImg = obj.getJSONObject("value")
									.getString("headImg");
							String sex = obj.getJSONObject("value").getString(
									"sex");
							String age = obj.getJSONObject("value").getString(
									"age");
							String region = obj.getJSONObject("value")
									.getString("region");
							// 根据headImg的值进行下载
							String name = obj.getJSONObject("value")
									.getString("nickName");
							String info = obj.getJSONObject("value").getString(
									"sign");
							System.out.println("headImg ==" + headImg);
							// 将下载好的头像保存在本机sd卡下，并保存相关信息在本地
							PrefsHelper.getInstance(welcomeActivity)
									.putStringAndCommit(
											"icall_sex_"
													+ ICallApplication.phoneNumber,
											sex, true);
							PrefsHelper.getInstance(welcomeActivity)
									.putStringAndCommit(
											"icall_name_"
													+ ICallApplication.phoneNumber,
											name, true);
							PrefsHelper.getInstance(welcomeActivity)
									.putStringAndCommit(
											"icall_theme_"
													+ ICallApplication.phoneNumber,
											info, true);
							PrefsHelper.getInstance(welcomeActivity)
									.putStringAndCommit(
											"icall_age_"
													+ ICallApplication.phoneNumber,
											age, true);
							// Each key is suffixed with the phone number, e.g. icall_area_<phone>,
							// so each account keeps its own cache.
							PrefsHelper.getInstance(welcomeActivity)
									.putStringAndCommit(
											"icall_area_"
													+ ICallApplication.phoneNumber,
											region, true);
							// The avatar lives at external storage +
							// /icall/headpic/<phone>/headpic.jpg. Its existence decides whether
							// the stored icall_headpic_<phone> name is compared.
							File file = new File(
									Environment.getExternalStorageDirectory()
											+ "/icall/headpic/"
											+ ICallApplication.phoneNumber
											+ "/headpic.jpg");
							// If the file exists, the avatar is fetched only when the cached name
							// differs, e.g. "a.jpg" vs "b.jpg". If the file is missing, it is
							// always fetched.
							if (file.exists()) {
								// 判断服务器返回的头像名称和本地是否一致
								if (!PrefsHelper
										.getInstance(welcomeActivity)
										.getStringOrDefault(
												"icall_headpic_"
														+ ICallApplication.phoneNumber,
												"").equals(headImg)) {
									System.out.println("!equals");
									new DownloadTask("1")
											.execute(
													ServerApi.serverUrl(welcomeActivity, "http://avatar-server.example/icall/"
															+ headImg),
													ICallApplication.phoneNumber);
									// The name is stored in the same step that starts the
									// download, so the next reply compares against this headImg.
									PrefsHelper.getInstance(welcomeActivity)
											.putStringAndCommit(
													"icall_headpic_"
															+ ICallApplication.phoneNumber,
													headImg, true);
								}
							} else {
								System.out.println("!exists");
								new DownloadTask("1").execute(
										ServerApi.serverUrl(welcomeActivity, "http://avatar-server.example/icall/"
												+ headImg),
										ICallApplication.phoneNumber);
								PrefsHelper.getInstance(welcomeActivity)
										.putStringAndCommit(
												"icall_headpic_"
														+ ICallApplication.phoneNumber,
												headImg, true);
							}
						}
						// 启动服务
						welcomeActivity.startService(new Intent(
								welcomeActivity, ICallService.class));
						// isSignIn and score are read before path. If either key is missing, the
						// JSONException is thrown after ICallService has started and before the
						// start image is handled.
						String isSignIn = obj.getJSONObject("value").getString(
								"isSignIn");
						String score = obj.getJSONObject("value").getString(
								"score");
						String path = obj.getJSONObject("value").getString("path");
						// The start image is fetched with DownloadTask("2") and recorded only when
						// path differs from icall_start_img, which defaults to empty.
						if (!path.equals(PrefsHelper
								.getInstance(welcomeActivity.getApplicationContext())
								.getStringOrDefault("icall_start_img", ""))
								&& (path != null)) {
							new DownloadTask("2").execute(path,
									ICallApplication.phoneNumber);
							PrefsHelper
									.getInstance(
											welcomeActivity.getApplicationContext())
									.putStringAndCommit("icall_start_img",
											path, true);
						}
						// (是否登录送金币，如果isSignIn为0的话就显示送金币界面)
						if (isSignIn.equals("0")) {
							// isSignIn "0" sends the score with type 2 to SendMoneyActivity. Any
							// other value shows errmsg and opens MainActivity.
							Intent intent = new Intent(welcomeActivity,
									SendMoneyActivity.class);
							intent.putExtra("money", score);
							intent.putExtra("type", 2);
							welcomeActivity.startActivity(intent);
							welcomeActivity.finish(); // 登录后删除此界面
							return;
						} else {
							Toast.makeText(welcomeActivity, retmsg,
									Toast.LENGTH_SHORT).show();
							welcomeActivity.startActivity(new Intent(
									welcomeActivity, MainActivity.class));
							welcomeActivity.finish(); // 登录后删除此界面
							return;
						}
					} else {
						// For an incomplete profile nothing is cached and no service is started
						// here. isSignIn "0" gives SendMoneyActivity with type 4; otherwise
						// EditInfoActivity opens.
						String isSignIn = obj.getJSONObject("value").getString(
								"isSignIn");
						String score = obj.getJSONObject("value").getString(
								"score");
						if (isSignIn.equals("0")) {
							Intent intent = new Intent(welcomeActivity,
									SendMoneyActivity.class);
							intent.putExtra("money", score);
							intent.putExtra("type", 4);
							welcomeActivity.startActivity(intent);
							welcomeActivity.finish(); // 登录后删除此界面
							return;
						} else {
							welcomeActivity.startActivity(new Intent(
									welcomeActivity, EditInfoActivity.class));
							welcomeActivity.finish(); // 登录后删除此界面
							return;
						}
					}
				} else {
					// For a non-zero errcode the saved login failed, so the user is sent to
					// LoginActivity to sign in by hand.
					Toast.makeText(welcomeActivity, retmsg, Toast.LENGTH_SHORT)
							.show();
					welcomeActivity.startActivity(new Intent(welcomeActivity,
							LoginActivity.class));
					welcomeActivity.finish();
				}
			} catch (JSONException e) {
				// Bad JSON or a missing key also routes to LoginActivity, and prefs already
				// written before the throw stay written.
				e.printStackTrace();
				Toast.makeText(welcomeActivity, "网络异常", Toast.LENGTH_SHORT)
						.show();
				welcomeActivity.startActivity(new Intent(welcomeActivity,
						LoginActivity.class));
				welcomeActivity.finish();
			}
		}
	}
}
