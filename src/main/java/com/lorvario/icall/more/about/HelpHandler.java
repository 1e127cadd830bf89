/*
 * Parses the help reply for HelpCenterFragment and fills its list. It first dismisses the loading
 * dialog, then ignores any message other than MSG_HELP. When errcode is "0" it turns each item of
 * the "value" array into one group holding its "problem" text and a single child holding its
 * "result" text, then sets a new HelpListAdapter on the list.
 */
package com.lorvario.icall.more.about;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HelpHandler extends Handler {

	final HelpCenterFragment owner;

	HelpHandler(HelpCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismissed before the message type is checked, so any message ends the loading state.
		if (owner.loadingDialog != null) {
			owner.loadingDialog.dismiss();
		}
		if (msg.what != ICallApplication.MSG_HELP) {
			return;
		}
		String result = (String) msg.obj;
		System.out.println(result);
		// Any parse failure, such as a missing key, is swallowed; groups added before the failure
		// remain, but no adapter is set.
		try {
			JSONObject json = new JSONObject(result);
			String errCode = json.getString("errcode");
			String errMsg = json.getString("errmsg");
			if (errCode.equals("0")) {
				JSONArray array = json.getJSONArray("value");
				JSONObject object = null;
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("group", object.getString("problem"));
					owner.groups.add(map);
					Map<String, String> lMap = new HashMap<String, String>();
					lMap.put("child", object.getString("result"));
					List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
					listMap.add(lMap);
					owner.children.add(listMap);
				}
				owner.adapter = owner.new HelpListAdapter();
				owner.listView.setAdapter(owner.adapter);
			}
		} catch (Exception e) {

		}
	}
}
