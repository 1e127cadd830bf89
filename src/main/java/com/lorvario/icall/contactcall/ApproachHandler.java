/*
 * Parses the server's JSON replies for the random-call screen and writes the results into
 * ApproachFragment's shared fields and views. A total-users reply shows the user count and the
 * male-to-female ratio, and saves both to preferences. A stranger reply copies the matched user's
 * profile into the fragment's fields. After 4000 ms it runs MatchFoundRunnable if the user is
 * online, or MatchDialogRunnable if the user is offline. Those runnables and the dialog listeners
 * read the same fragment fields, so the fields must be filled before the delayed runnable fires.
 */
package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ApproachHandler extends Handler {
	final ApproachFragment fragment;

	ApproachHandler(ApproachFragment approachFragment) {
		fragment = approachFragment;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// A total-users reply with errcode "0" shows the count and the ratio and saves them; any
		// other errcode shows the server's errmsg as a toast.
		if (msg.what == ICallApplication.MSG_GET_TOTAL_USERS) {
			String result = (String) msg.obj;
			System.out.println(result);
			try {
				JSONObject o = new JSONObject(result);
				String errcode = o.getString("errcode");
				String errmsg = o.getString("errmsg");
				if (errcode.equals("0")) {
					String num = o.getJSONObject("value").getString("totalNum");
					String prop = o.getJSONObject("value").getString(
							"proportion");

					fragment.numberText.setText(num + "人在随机呼");
					fragment.propText.setText("男女比例 " + prop);

					// 保存显示值
					PrefsHelper.getInstance(fragment.getActivity())
							.putStringAndCommit("icall_totalNum",
									num, true);
					PrefsHelper.getInstance(fragment.getActivity())
							.putStringAndCommit("icall_proportion",
									prop, true);
				} else {
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or that lacks one of the keys read above, ends
				// here with a generic network-error toast.
				e.printStackTrace();
				Toast.makeText(fragment.getActivity(), "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == ICallApplication.MSG_GET_ONE_OF_STRANGERS) {
			String result = (String) msg.obj;
			System.out.println(result);
			try {
				JSONObject o = new JSONObject(result);
				String errcode = o.getString("errcode");
				String errmsg = o.getString("errmsg");
				// The pause flag is read again from preferences on every reply. A reply that
				// arrives after the user paused therefore starts no match and only toasts errmsg.
				fragment.paused = PrefsHelper.getInstance(fragment.getActivity())
						.getBooleanOrDefault("icall_approach_isStop",
								false);
				if (errcode.equals("0") && !fragment.paused) {
					String isonline = o.getJSONObject("value").getString(
							"isonline");// 1：在线 0：离线
					// This is a substring test: a value containing "1" takes the online branch
					// even if it also contains "0", and a value with neither digit does nothing.
					if (isonline.contains("1")) {
						fragment.sex = o.getJSONObject("value").getString("sex");
						fragment.age = o.getJSONObject("value").getString("age");
						fragment.headImg = o.getJSONObject("value").getString(
								"headImg");
						fragment.region = o.getJSONObject("value").getString(
								"region");
						fragment.name = o.getJSONObject("value").getString(
								"nickName");
						fragment.sign = o.getJSONObject("value").getString("sign");
						fragment.phoneNumber = o.getJSONObject("value").getString(
								"account");

						fragment.numberText.setText("人来了,正在连接中...");
						// A new Handler replaces fragment.handler, which then holds the pending
						// 4000 ms runnable.
						fragment.handler = new Handler();
						fragment.handler.postDelayed(new MatchFoundRunnable(this), 4000);
					} else if (isonline.contains("0")) {// 弹出是否进入通话界面
						// 弹出dialog提示
						fragment.numberText.setText("人来了,正在连接中...");
						fragment.phoneNumber = o.getJSONObject("value").getString(
								"account");// 得到该用户的手机号

						fragment.sex = o.getJSONObject("value").getString("sex");
						fragment.age = o.getJSONObject("value").getString("age");
						fragment.headImg = o.getJSONObject("value").getString(
								"headImg");
						fragment.region = o.getJSONObject("value").getString(
								"region");
						fragment.name = o.getJSONObject("value").getString(
								"nickName");
						fragment.sign = o.getJSONObject("value").getString("sign");

						fragment.handler = new Handler();
						fragment.handler.postDelayed(new MatchDialogRunnable(this), 4000);
					}
				} else {
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the raw reply text itself is shown as the toast.
				Toast.makeText(fragment.getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
