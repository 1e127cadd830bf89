/*
 * Dispatches, by msg.what, the replies to the meeting server requests and the periodic poll tick
 * for MutilCallingActivity. Each reply arrives as a JSON string in msg.obj with errcode and
 * errmsg. The start path chains here: a created meeting's id is saved and used to start the
 * meeting, and a started meeting schedules DelayedRefreshTask. That task begins the status poll,
 * whose what == 1 ticks request meeting info, and those replies refresh member states. Other
 * branches answer member and meeting-wide actions, account lookups and the stop request; they read
 * and write the activity's fields and touch its views, which Android allows only on the UI thread.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.util.MyEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MutilCallHandler extends Handler {
	final MutilCallingActivity activity;

	MutilCallHandler(MutilCallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ICallApplication.MSG_ADD_MEM) {
			String result = (String) msg.obj;
			System.out.println("MUTIL_CALL =="+result);

			try {
				JSONObject resultjson = new JSONObject(result);
				String errcode = resultjson.getString("errcode");
				String errmsg = resultjson.getString("errmsg");

				// Only the exact string "0" counts as success, here and in the later branches.
				if (errcode.equals("0")) {
					// 拿到会议标识
					ICallApplication.mutilCallId = errmsg;
					// The id is also persisted under a key per local phone number, so it outlives
					// this screen, and the stop branch clears the same key.
					PrefsHelper.getInstance(activity).putStringAndCommit("icall_mutilcallID_" + 
							ICallApplication.phoneNumber, errmsg, true);
					
					// The meeting is started only after the create call returned an id, so
					// startStartMeeting always gets the fresh meeting id.
					ApiRequests.startStartMeeting("startMeeting", ICallApplication.mutilCallId,
							activity.callHandler);
				} else {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				// A reply that is not JSON, or that lacks errcode or errmsg, lands here and shows
				// the network error toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		} else if (msg.what == ICallApplication.MSG_START_MEETING) {
			String result = (String) msg.obj;
			System.out.println("MUTIL_CALL_START" + result);

			try {
				JSONObject resultjson = new JSONObject(result);
				String errcode = resultjson.getString("errcode");
				String errmsg = resultjson.getString("errmsg");

				if (errcode.equals("0")) {
					// 延迟5秒执行
					Handler handler = new Handler();
					handler.postDelayed(new DelayedRefreshTask(this), 5000);

				} else {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		} else if (msg.what == ICallApplication.MSG_STOP_MEETING) {
			// The progress dialog is dismissed before parsing, so it closes even when the reply is
			// an error or unreadable.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			System.out.println(result);
			
			try {
				JSONObject resultjson = new JSONObject(result);
				String errcode = resultjson.getString("errcode");
				String errmsg = resultjson.getString("errmsg");

				if (errcode.equals("0")) {
					// On failure the session id is refreshed from the call service and the hang-up
					// is retried once; if that also fails, the screen is finished at once.
					try {
						MyEngine.getInstance()
								.getPhoneCallService()
								.hangUpCall(activity.sessionId);
					} catch(Exception e) {
						e.printStackTrace();
						activity.sessionId = MyEngine.getInstance()
								.getPhoneCallService().getmSessionid();
						
						try {
							MyEngine.getInstance()
									.getPhoneCallService()
									.hangUpCall(activity.sessionId);
						} catch(Exception ee) {
							activity.finish();
							ee.printStackTrace();
						}
					}

					// Both hang-up failures are caught, so the stored meeting id is cleared and
					// the screen finished whether or not the hang-up succeeded.
					PrefsHelper.getInstance(activity).putStringAndCommit("icall_mutilcallID_" + 
							ICallApplication.phoneNumber, "", true);
					activity.finish();
					
				} else {
					Toast.makeText(activity, errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			
		} else if (msg.what == ICallApplication.MSG_MEETING_INFO) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			System.out.println("query result=="+result);
			try {
				activity.memberInfo = new JSONObject(result);
				String errcode = activity.memberInfo.getString("errcode");
				String errmsg = activity.memberInfo.getString("errmsg");

				if (errcode.equals("0")) {
					activity.memberArray = activity.memberInfo
							.getJSONArray("value");
					int size = activity.memberArray.length();

					int sizeOrig = activity.contacts.size();
					// The reply must list exactly one more entry than the local contacts;
					// otherwise, or with no contacts, nothing is updated. For example, with 3
					// contacts only a 4-entry array is used, entries 1 to 3 are matched by
					// phonenumber, and entry 0 is never compared.
					if (sizeOrig == 0 || (sizeOrig + 1 != size)) {
						return;
					}

					boolean needUpdate = false;
					// 刷新成员状态
					for (int i = 1; i < size; i++) {
						activity.memberEntry = activity.memberArray
								.getJSONObject(i);
						for (int j = 0; j < sizeOrig; j++) {
							// Every contact with the same number and a different state takes the
							// server state, so duplicates all change, and the adapter is redrawn
							// only if at least one state moved.
							if (activity.contacts.get(j).getPhoneNumber().equals(
									activity.memberEntry
											.getString("phonenumber"))
									&& activity.contacts.get(j).getStatus() != activity.memberEntry
											.getInt("state")) {
								needUpdate = true;
								activity.contacts.get(j).setStatus(
										activity.memberEntry.getInt("state"));
							}
						}
					}

					if (needUpdate) {
						activity.memberAdapter.notifyDataSetChanged();
					}
					
				} else {
					Toast.makeText(activity, errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the other branches, this one shows the raw reply rather than a fixed text
				// when parsing fails.
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			}
			
		} else if (msg.what == ICallApplication.MSG_BANNED_MEM) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			System.out.println("result1=="+result);
			try {
				JSONObject resultJson = new JSONObject(result);
				String errcode = resultJson.getString("errcode");
				String errmsg = resultJson.getString("errmsg");

				if (errcode.equals("0")) {
					// pendingAction picks the confirmation for the member action just sent; values
					// outside 1 to 5 show nothing.
					switch (activity.pendingAction) {
					case 1:
						Toast.makeText(activity,
								"TA将无法发言，再点击可解除", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(activity, "解除禁言",
								Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(activity,
								"TA将无法听到您说话，再点击可解除", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(activity, "解除静音",
								Toast.LENGTH_SHORT).show();
						break;
					case 5:
						// For 5, the layout returns to mode 1 and kickedMemberId is reset only
						// while an id is still pending, so a repeated reply does nothing.
						if (!activity.kickedMemberId.equals("")) {
							activity.updateLayoutMode(1);
							activity.kickedMemberId = "";
							Toast.makeText(activity, "TA已被请出",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} else {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		} else if (msg.what == 1) {
			// On the poll tick, a connected device sends the meeting info request with the current
			// stateCode even when SIP is unregistered. In that case only the host label and text
			// go offline, and hostConnected is left unchanged.
			if (CommonUtils.isNetworkConnected(activity)) {
				if (!Engine.getInstance().getSipService().isRegistered()) {
					activity.hostLabel.setBackgroundResource(R.drawable.bg_not_connect);
					activity.stateText.setText("已离线...");
				}
				
				ApiRequests.startMeetingInfo("meetingInfo", ICallApplication.mutilCallId,
						activity.stateCode, activity.callHandler);

			} else {
				Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
				activity.hostLabel.setBackgroundResource(R.drawable.bg_not_connect);
				activity.stateText.setText("已离线...");
				// Without a network no request is sent and the host is marked offline.
				activity.hostConnected = false;
			}
			
		} else if (msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
			String result = (String) msg.obj;
			System.out.println(result);

			// Any failure in this branch, including a missing field, is swallowed, leaving the
			// name and avatar as they were.
			try {
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				System.out.println("errcode=="+errcode);
				if (errcode.equals("0")) {
					JSONObject json = jsonObject.getJSONObject("value");
					String head = json.getString("headImg");
					String name = json.getString("nickName");

					// The name is shown and written to preferences only when it differs from the
					// stored one, which defaults to "guest".
					if (!name.equals(PrefsHelper.getInstance(activity)
							.getStringOrDefault("icall_name_" + 
									ICallApplication.phoneNumber, "guest"))) {
						activity.hostName.setText(name);
						// 记录到本地
						PrefsHelper.getInstance(activity).putStringAndCommit(
								"icall_name_" + 
								ICallApplication.phoneNumber, name, true);
					}
					
					System.out.println("headpic ==http://phone.voip.example/icall/" +
							head);
					CommonUtils.displayHeadPic(activity.headImage,
							ServerApi.serverUrl(activity, "http://phone.voip.example/icall/" + head));
				}
			} catch (Exception e) {
			}
			
		} else if (msg.what == ICallApplication.MSG_INVITE_MEM) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				// errmsg is shown whether the invite succeeded or not.
				if (errcode.equals("0")) {
					Toast.makeText(activity, errmsg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			
		} else if (msg.what == ICallApplication.MSG_MEETING_GLOBL) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				if (errcode.equals("0")) {
					// Each pair of meetingAction values flips one flag and one button image: 1 and
					// 2 recordEnabled, 3 and 4 chatEnabled, 5 and 6 muteAllEnabled. Odd values set
					// the flag false and even values set it true.
					switch (activity.meetingAction) {
					case 1:
						Toast.makeText(activity, "开始录音",
								Toast.LENGTH_SHORT).show();
						activity.recordEnabled = false;
						activity.recordButton.setBackgroundDrawable(activity.recordingDrawable);
						break;
					case 2:
						Toast.makeText(activity, "停止录音",
								Toast.LENGTH_SHORT).show();
						activity.recordButton.setBackgroundDrawable(activity.recordDrawable);
						activity.recordEnabled = true;
						break;
					case 3:
						Toast.makeText(activity, "所有成员无法发言，再点击可解除", Toast.LENGTH_SHORT)
								.show();
						activity.chatEnabled = false;
						activity.chatButton
								.setBackgroundResource(R.drawable.btn_silent_selector);
						break;
					case 4:
						Toast.makeText(activity, "解除禁言",
								Toast.LENGTH_SHORT).show();
						activity.chatEnabled = true;
						activity.chatButton
								.setBackgroundResource(R.drawable.btn_chat_selector);
						break;
					case 5:
						Toast.makeText(activity, "所有成员将无法听到您说话，再点击可解除", Toast.LENGTH_SHORT)
								.show();
						activity.muteAllButton
								.setBackgroundResource(R.drawable.btn_remove_mute_selector);
						activity.muteAllEnabled = false;
						break;
					case 6:
						Toast.makeText(activity, "解除静音",
								Toast.LENGTH_SHORT).show();
						activity.muteAllButton
								.setBackgroundResource(R.drawable.btn_mute_selector);
						activity.muteAllEnabled = true;
						break;
					}
				} else {
					Toast.makeText(activity, errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				
			}
			
		} else if (msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS) {
			String result = (String) msg.obj;
			System.out.println(result);
			List<ContactBean> callings = new ArrayList<ContactBean>();

			try {
				JSONObject jsonobj = new JSONObject(result);
				String errcode = jsonobj.getString("errcode");
				// total is read before errcode is checked, so a reply without it throws and
				// returns without a redraw; a success with total 0 also returns.
				int total = jsonobj.getInt("total");
				if (errcode.equals("0") && total > 0) {
					JSONArray array = jsonobj.getJSONArray("value");
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsobj = array.getJSONObject(i);
						ContactBean bean = new ContactBean();
						String account = jsobj.getString("account");
						String head = jsobj.getString("headImg");

						bean.setPhoneNumber(account);
						bean.setAvatarUrl(head);
						callings.add(bean);

						// 通话头像缓存到联系人对象
						for (int k = 0; k < activity.contacts.size(); k++) {
							String number = activity.contacts.get(k).getPhoneNumber();
							if (account.equals(number)) {
								activity.contacts.get(k).setAvatarUrl(head);
							}
						}
					}
				} else {
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			activity.memberAdapter.notifyDataSetChanged();
		}
	}
}
