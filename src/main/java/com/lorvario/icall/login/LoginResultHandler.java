/*
 * Turns the login reply into session state and the next screen. On errcode "0" the typed phone
 * number and password become the statics in ICallApplication. If value.isCompleted contains "1",
 * the credentials, profile fields and image names are cached through PrefsHelper, DownloadTasks
 * fetch changed images, ICallService starts, and isSignIn picks SendMoneyActivity or MainActivity.
 * Otherwise isSignIn picks SendMoneyActivity or EditInfoActivity. On failure the user stays on the
 * login screen with a toast.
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
 * 登录结果处理
 * 
 */
class LoginResultHandler extends Handler {
	final LoginActivity loginActivity;

	LoginResultHandler(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog is dismissed before the what check, so every message closes it.
		if (loginActivity.loadingDialog != null) {
			loginActivity.loadingDialog.dismiss(); // 取消进度
		}
		if (msg.what == ICallApplication.MSG_LOGIN) {
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			try {
				JSONObject obj = new JSONObject(jsonString);
				String retcode = obj.getString("errcode");
				String retmsg = obj.getString("errmsg");
				// Only errcode "0" is success. getString also turns a numeric 0 in the JSON into
				// "0".
				if (retcode.equals("0")) {
					// The values come from the input fields, not from the reply, so whatever the
					// fields hold when the reply arrives becomes the session.
					ICallApplication.phoneNumber = loginActivity.usernameInput
							.getText().toString();
					ICallApplication.password = loginActivity.passwordInput
							.getText().toString();

					// The test is contains, not equals, so "1" or "10" both count as a completed
					// profile.
					if (obj.getJSONObject("value").getString("isCompleted")
							.contains("1")) {
						// USERNAME2/PASSWORD2 are written only for completed profiles; the
						// incomplete branch never saves them here.
						PrefsHelper.getInstance(loginActivity.getApplicationContext())
								.putStringAndCommit("USERNAME2",
										ICallApplication.phoneNumber, true);
						PrefsHelper.getInstance(loginActivity.getApplicationContext())
								.putStringAndCommit("PASSWORD2",
										ICallApplication.password, true);

						// 获得头像信息，如果已经信息为空不插入
						if (obj.getJSONObject("value").getString("headImg")
								.equals("null")
								|| (obj.getJSONObject("value")
										.getString("headImg") == null)) {
						} else {
							// Reached only when headImg is not the text "null". Each profile key
							// is suffixed with the phone number, e.g. icall_name_<phone>, so each
							// account keeps its own cache.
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
							PrefsHelper.getInstance(loginActivity)
									.putStringAndCommit(
											"icall_sex_"
													+ ICallApplication.phoneNumber,
											sex, true);
							PrefsHelper.getInstance(loginActivity)
									.putStringAndCommit(
											"icall_name_"
													+ ICallApplication.phoneNumber,
											name, true);
							PrefsHelper.getInstance(loginActivity)
									.putStringAndCommit(
											"icall_theme_"
													+ ICallApplication.phoneNumber,
											info, true);
							PrefsHelper.getInstance(loginActivity)
									.putStringAndCommit(
											"icall_age_"
													+ ICallApplication.phoneNumber,
											age, true);
							PrefsHelper.getInstance(loginActivity)
									.putStringAndCommit(
											"icall_area_"
													+ ICallApplication.phoneNumber,
											region, true);
							// The avatar lives at external storage +
							// /icall/headpic/<phone>/headpic.jpg. Whether that file exists,
							// together with the stored icall_headpic_<phone> name, decides the
							// download.
							File file = new File(
									Environment.getExternalStorageDirectory()
											+ "/icall/headpic/"
											+ ICallApplication.phoneNumber
											+ "/headpic.jpg");
							// If the file exists, the avatar is fetched only when the server name
							// differs from the cached one, e.g. cached "a.jpg" vs new "b.jpg". If
							// the file is missing, it is always fetched.
							if (file.exists()) {
								// 判断服务器返回的头像名称和本地是否一致
								if (!PrefsHelper.getInstance(loginActivity)
										.getStringOrDefault(
												"icall_headpic_"
														+ ICallApplication.phoneNumber,
												"").equals(headImg)) {
									System.out.println("!equals");
									new DownloadTask("1")
											.execute(
													ServerApi.serverUrl(loginActivity, "http://avatar-server.example/icall/"
															+ headImg),
													ICallApplication.phoneNumber);
									// The name is stored in the same step that starts the
									// download, so the next login compares against this headImg.
									PrefsHelper.getInstance(loginActivity)
											.putStringAndCommit(
													"icall_headpic_"
															+ ICallApplication.phoneNumber,
													headImg, true);
								}
							} else {
								System.out.println("!exists");
								new DownloadTask("1").execute(
										ServerApi.serverUrl(loginActivity, "http://avatar-server.example/icall/"
												+ headImg),
										ICallApplication.phoneNumber);
								PrefsHelper.getInstance(loginActivity)
										.putStringAndCommit(
												"icall_headpic_"
														+ ICallApplication.phoneNumber,
												headImg, true);
							}
						}
						// 启动服务
						loginActivity.startService(new Intent(
								loginActivity, ICallService.class));
						
						// The start image is fetched with DownloadTask("2") and recorded in
						// icall_start_img only when path differs from the stored value, which
						// defaults to empty.
						String path = obj.getJSONObject("value").getString("path");
						if (!path.equals(PrefsHelper
								.getInstance(loginActivity.getApplicationContext()).getStringOrDefault("icall_start_img",
										""))
								&& (path != null)) {
							new DownloadTask("2").execute(path,
									ICallApplication.phoneNumber);
							PrefsHelper
									.getInstance(loginActivity.getApplicationContext()).putStringAndCommit(
											"icall_start_img", path, true);
						}

						String isSignIn = obj.getJSONObject("value").getString(
								"isSignIn");
						String score = obj.getJSONObject("value").getString(
								"score");
						// isSignIn "0" sends the score as money with type 2 to SendMoneyActivity.
						// Any other value shows errmsg and opens MainActivity; both branches
						// finish this screen.
						if (isSignIn.equals("0")) {
							Intent intent = new Intent(loginActivity,
									SendMoneyActivity.class);
							intent.putExtra("money", score);
							intent.putExtra("type", 2);
							loginActivity.startActivity(intent);
							loginActivity.finish(); // 登录后删除此界面
							return;
						} else {
							Toast.makeText(loginActivity, retmsg,
									Toast.LENGTH_SHORT).show();
							loginActivity.startActivity(new Intent(
									loginActivity, MainActivity.class));
							loginActivity.finish(); // 登录后删除此界面
							return;
						}
					} else {
						// For an incomplete profile nothing is cached and ICallService is not
						// started here. isSignIn "0" gives SendMoneyActivity with type 4;
						// otherwise EditInfoActivity opens.
						String isSignIn = obj.getJSONObject("value").getString(
								"isSignIn");
						String score = obj.getJSONObject("value").getString(
								"score");
						if (isSignIn.equals("0")) {
							Intent intent = new Intent(loginActivity,
									SendMoneyActivity.class);
							intent.putExtra("money", score);
							intent.putExtra("type", 4);
							loginActivity.startActivity(intent);
							loginActivity.finish(); // 登录后删除此界面
							return;
						} else {
							loginActivity.startActivity(new Intent(
									loginActivity, EditInfoActivity.class));
							loginActivity.finish(); // 登录后删除此界面
							return;
						}
					}
				} else {
					// For a non-zero errcode, errmsg is shown and the login screen stays open for
					// another try.
					Toast.makeText(loginActivity, retmsg, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				// A bad reply or a missing key lands here with a network-error toast. Anything
				// already stored before the throw, such as the statics, stays stored.
				e.printStackTrace();
				Toast.makeText(loginActivity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
