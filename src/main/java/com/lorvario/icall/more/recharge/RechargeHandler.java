/*
 * Turns network replies for the recharge page into UI changes. A package-list reply fills
 * RechargeActivity's taocanList and its grid. A card-payment reply clears the card fields on
 * success and shows the server message. Every message first dismisses the activity's loading
 * dialog, so the dialog shown before a request is closed here whatever the reply.
 */
package com.lorvario.icall.more.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.more.recharge.order.RechargeRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面处理网络请求返回的Message
 * 
 */
class RechargeHandler extends Handler {
	final RechargeActivity activity;

	RechargeHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}

		if (msg.what == ICallApplication.MSG_GET_PACKAGE_TABLES) {
			String response = (String) msg.obj;
			System.out.println(response);
			try {
				JSONObject jo = new JSONObject(response);
				String errcode = jo.getString("errcode");
				int total = jo.getInt("total");
				jo.getString("errmsg");
				// errcode is compared as a string, and total must be positive. A missing key makes
				// getString or getInt throw, and the catch below then skips the rest of the
				// update.
				if (errcode.equals("0") && total>0) {
					JSONArray ja = jo.getJSONArray("value");
					int count = ja.length();
					for (int i = 0; i < count; i++) {
						JSONObject o = ja.getJSONObject(i);
						RechargeRecord option = new RechargeRecord();
						option.setName(o.getString("name"));
						option.setPrice(o
								.getString("price"));
						option.setId(o
								.getString("id"));
						// Entries are appended without clearing taocanList first, so a second
						// reply adds its packages after the earlier ones. If an entry fails to
						// parse, the ones already added stay, but the adapter is not rebuilt.
						activity.taocanList.add(option);
					}
					activity.taocanGrid.setVisibility(View.VISIBLE);
					activity.taocanAdapter = activity.new TaocanAdapter(activity,
							activity.taocanList);
					activity.taocanGrid.setAdapter(activity.taocanAdapter);
				}
			} catch (Exception e) {
				
			}
		} else if (msg.what == ICallApplication.MSG_PAY_BY_CARD) {
			String response = (String) msg.obj;
			System.out.println(response);
			try {
				JSONObject jo = new JSONObject(response);
				String errcode = jo.getString("errcode");
				String errmsg = jo.getString("errmsg");
				if (errcode.equals("0")) {
					// Only a successful card payment clears the number and password fields; on
					// failure they keep their text. errmsg is shown either way.
					activity.cardNumberInput.setText("");
					activity.cardPasswordInput.setText("");
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
