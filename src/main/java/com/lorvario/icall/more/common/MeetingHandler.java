/*
 * Processes the server's meeting-recording list reply and fills MeetingRecordsFragment with it.
 * Every message first closes the loading dialog, and only MSG_MEETING_RECORD_FILE is parsed. With
 * errcode "0", page 1 replaces the list and installs a fresh adapter, a later page with total
 * above 0 appends and refreshes the existing adapter, and a later page with total 0 steps
 * pageIndex back. After any of these, the empty view is set from the list size.
 */
package com.lorvario.icall.more.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.more.common.model.RecordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MeetingHandler extends Handler {
	final MeetingRecordsFragment fragment;

	MeetingHandler(MeetingRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		
		if (msg.what == ICallApplication.MSG_MEETING_RECORD_FILE) {
			
			String json = (String) msg.obj;
			System.out.println(json);
			
			try {
				
				JSONObject jsonObject = new JSONObject(json);
				
				// getString and getInt throw JSONException when a key is absent, which skips all
				// updates including the empty view.
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				int total = jsonObject.getInt("total");
				if (errcode.equals("0") && fragment.pageIndex == 1 ) {
					fragment.records.clear();
					JSONArray array = jsonObject.getJSONArray("value");
					for(int i = 0 ;i<array.length();i++){
					
						JSONObject item = array.getJSONObject(i);
						RecordItem recordItem = new RecordItem();
						recordItem.setAudioUrl(item.getString("recordFile"));
						recordItem.setTime(item.getString("recordingTime"));
						recordItem.setTitle(item.getString("recordName"));
						
						fragment.records.add(recordItem);
					}
					// More than 19 rows means at least a full page of 20 arrived. For example, 20
					// rows enable load-more and 12 rows disable it.
					if (fragment.records.size() > 19) {
						
						fragment.listView.setLoadMoreEnabled(true);
					} else {
						
						fragment.listView.setLoadMoreEnabled(false);
					}
					
					// The adapter wraps fragment.records itself, so the later-page branch only
					// needs notifyDataSetChanged.
					fragment.adapter = fragment.new MeetingRecordsAdapter(fragment.getActivity(),fragment.records);
					fragment.listView.setAdapter(fragment.adapter);
				}else if (errcode.equals("0") && fragment.pageIndex != 1 && total > 0) {
					
					JSONArray array = jsonObject.getJSONArray("value");
					for(int i = 0 ;i<array.length();i++){
					
						JSONObject item = array.getJSONObject(i);
						RecordItem recordItem = new RecordItem();
						recordItem.setAudioUrl(item.getString("recordFile"));
						recordItem.setTime(item.getString("recordingTime"));
						recordItem.setTitle(item.getString("recordName"));
					
						fragment.records.add(recordItem);
					}
					if (fragment.records.size() > 19) {
						
						fragment.listView.setLoadMoreEnabled(true);
						
					} else {
						
						fragment.listView.setLoadMoreEnabled(false);
					}
					fragment.adapter.notifyDataSetChanged();
				}else if (errcode.equals("0") && fragment.pageIndex != 1 && total == 0) {
					
					// An empty later page lowers pageIndex by one, for example from 3 back to 2.
					fragment.pageIndex -- ;
				}
				if (fragment.records.size() == 0) {
					
					fragment.emptyView.setVisibility(View.VISIBLE);
				}else{
					fragment.emptyView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
