/*
 * Applies a month's recharge-log reply to RechargeRecordsActivity. On errcode "0" it replaces the
 * records list with the returned entries and installs a new RecordAdapter. Any message first
 * dismisses the activity's loading dialog.
 */
package com.lorvario.icall.more.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.more.recharge.order.RechargeOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecordsHandler extends Handler {
	final RechargeRecordsActivity activity;

	RecordsHandler(RechargeRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}

		if (msg.what == ICallApplication.MSG_PAY_LOGS_BY_MONTH) {
			String response = (String) msg.obj;
			System.out.println(response);
			try {
				JSONObject jo = new JSONObject(response);
				String errcode = jo.getString("errcode");
				jo.getString("errmsg");
				if (errcode.equals("0")) {
					activity.records.clear();
					JSONArray ja = jo.getJSONArray("value");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						RechargeOrder record = new RechargeOrder();
						record.setMoney(o.getString("money"));
						record.setPayTime(o.getString("payTime"));
						record.setType(o.getString("type"));
						activity.records.add(record);
					}
					activity.recordAdapter = activity.new RecordAdapter(activity, activity.records);
					activity.recordList.setAdapter(activity.recordAdapter);

				} 
				// This check runs whatever errcode says. On a non-zero errcode the previous
				// records stay listed and the empty view follows them; a JSONException skips the
				// check entirely.
				if (activity.records.size() == 0) {
					activity.emptyView.setVisibility(View.VISIBLE);
				} else {
					activity.emptyView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
