/*
 * Applies contact-loading results to ChooseContactActivity on the UI thread, changing its shared
 * lists and adapter. A local-list message appends rows to contactsList, rebinds the list view and
 * recomputes allContacts. A server reply of iCall accounts is parsed into syncedContacts,
 * deduplicated by phone number and merged through mergeContacts, and then a SyncRunnable starts on
 * a new thread. A reply that fails to parse starts SyncRunnable only when no cached contacts
 * exist.
 */
package com.lorvario.icall.mutilcall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.contact.bean.ContactBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles contact-loading results on the UI thread: what 0 is failure, 2 is the local list being
 * ready, and MSG_GET_ICALL_ACCOUNTS is the server reply.
 */
class ChooseContactHandler extends Handler {

	final ChooseContactActivity activity;

	ChooseContactHandler(ChooseContactActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 0) {

			Toast.makeText(activity.context, "获取联系人数据失败", Toast.LENGTH_LONG).show();
			
		}else if(msg.what==2){
			// after a load, the "phone" rows SyncRunnable built
			if (msg.obj != null) {
				activity.contactsList.addAll((List<ContactBean>) msg.obj);
			}
			// A fresh adapter is built and attached on every such message, so the view reflects
			// the whole of contactsList.
			activity.contactAdapter = activity.new ContactAdapter(activity.contactsList);
			activity.contactAdapter.setData(activity.contactsList);
			activity.contactListView.setAdapter(activity.contactAdapter);
			
			activity.contactAdapter.notifyDataSetChanged();
			
			System.out.println("233333333333333333333333333");
			
			int size = activity.contactsList.size();
			// allContacts is refilled from the list, so a reload does not double it.
			activity.allContacts.clear();
			for(int j=0;j<size;j++){
				
				// Rows whose first letter is exactly "icall" or "phone" are left out of
				// allContacts; a null first letter counts as an ordinary contact.
				if(!(activity.contactsList.get(j).getFirstLetter()!=null&&activity.contactsList.get(j).getFirstLetter().equals("icall"))
							&&!(activity.contactsList.get(j).getFirstLetter()!=null&&activity.contactsList.get(j).getFirstLetter().equals("phone"))){
					activity.allContacts.add(activity.contactsList.get(j));
				}

			}
			
			System.out.println("reallist=="+ String.valueOf(activity.allContacts));
			
		} else if (msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS) {
			
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			String jsonStr = (String) msg.obj;
			System.out.println(jsonStr);

			try {
				JSONObject json = new JSONObject(jsonStr);

				String resultCode = json.getString("errcode");
				// A missing errcode or total throws JSONException before contactsList is cleared,
				// so a malformed reply leaves the list as it was.
				int resultCount = json.getInt("total");

				// The list is rebuilt from empty; only a reply with results adds the iCall users.
				activity.contactsList.clear();
				if (resultCode.equals("0") && resultCount > 0) {
					activity.syncedContacts.clear();
					JSONArray arr = json.getJSONArray("value");

					int count = arr.length();
					
					for (int i = 0; i < count; i++) {
						JSONObject item = arr.getJSONObject(i);
						ContactBean c = new ContactBean();
						String account = item.getString("account");
						String headImg = item.getString("headImg");

						
						c.setPhoneNumber(account);
						c.setAvatarUrl(headImg);
						activity.syncedContacts.add(c);

					}

					//去重
					
					int size = activity.syncedContacts.size();
					// Pairwise removal keeps the first entry for each phone number. For A,B,A,A,
					// j=0 removes index 2 and steps i back, so the shifted A is checked and
					// removed too, leaving A,B.
					for (int j = 0; j < size - 1; j++) {
						
						String tempId = activity.syncedContacts.get(j).getPhoneNumber();
						
						for (int i = j + 1; i < size; i++) {
							if (tempId.equals(activity.syncedContacts.get(i).getPhoneNumber())) {
								activity.syncedContacts.remove(i);
								size--;
								i--;
							}
						}
					}
					
					activity.mergeContacts();
				}
				
				// Started after every parsed reply, including one with no accounts, where
				// contactsList has just been emptied.
				new Thread(activity.new SyncRunnable()).start();
			} catch (JSONException e) {
				e.printStackTrace();
				
				if (activity.cachedContacts == null) {
					new Thread(activity.new SyncRunnable()).start();
				}
			}
		}

	}
}
