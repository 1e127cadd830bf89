/*
 * Applies server replies and built rows to ContactActivity's shared fields. The account reply
 * clears contactList and, when there are accounts, rebuilds its registered section through
 * buildContactList. It then starts ContactSyncRunnable, whose message 2 appends the phone section
 * and saves the whole list. A full rebuild therefore passes through this handler twice, once per
 * section.
 */
package com.lorvario.icall.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Runs on the main thread. 0 shows a failure toast, and 2 attaches or refreshes the adapter.
 * MSG_GET_ICALL_ACCOUNTS rebuilds the list from the server reply, and MSG_GET_INVIT_MSG opens the SMS
 * composer.
 */
class ContactMessageHandler extends Handler{
	final ContactActivity activity;
	
	ContactMessageHandler(ContactActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0){
			Toast.makeText(activity.context, "获取联系人数据失败", Toast.LENGTH_LONG).show();
		}else if(msg.what == 2){
			// after a load, the "phone" rows ContactSyncRunnable built; the whole list is saved
			if(msg.obj != null){
				activity.contactList.addAll((List<ContactBean>) msg.obj);
				ContactCache.saveContacts(activity, activity.contactList, "contact2.out");
			}
			// The adapter is built once over contactList; later passes only notify, since the list
			// instance stays the same.
			if(activity.contactAdapter == null){
				activity.contactAdapter = activity.new ContactAdapter(activity.contactList);
				activity.contactAdapter.setData(activity.contactList);
				activity.contactListView.setAdapter(activity.contactAdapter);
			}else{
				activity.contactAdapter.notifyDataSetChanged();
			}
		}else if(msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS){
			if(activity.loadingDialog != null){
				activity.loadingDialog.dismiss();
			}
			
			String data = (String) msg.obj;
			System.out.println(data);
			// Cleared before parsing, so a failed or empty reply leaves only the phone section
			// that ContactSyncRunnable adds.
			activity.contactList.clear();
			activity.registeredContacts.clear();
			try {
				JSONObject json = new JSONObject(data);
				String code = json.getString("errcode");
				int total = json.getInt("total"); 
				// With total 0 no "icall" header is added, so the list has no registered section.
				if(code.equals("0") && total > 0){
					JSONArray array = json.getJSONArray("value");
					int len = array.length();
					for(int i = 0; i < len; i++){
						JSONObject item = array.getJSONObject(i);
						ContactBean cb = new ContactBean();
						String account = item.getString("account");
						String headImg = item.getString("headImg");
						cb.setPhoneNumber(account);
						cb.setAvatarUrl(headImg);
						activity.registeredContacts.add(cb);
					}
					System.out.println("numberList==" + String.valueOf(activity.registeredContacts));
					
					//去除号码里面的重复项
					int numSize = activity.registeredContacts.size();
					// Keeps the first bean of each number. For numbers a, b, a, a, i = 0 removes
					// index 2, stays on index 2 with numSize 3 and removes again, leaving a, b.
					for(int i = 0; i < numSize - 1; i++){
						String first = activity.registeredContacts.get(i).getPhoneNumber();
						for(int j = i + 1; j < numSize; j++){
							String second = activity.registeredContacts.get(j).getPhoneNumber();
							if(first.equals(second)){
								activity.registeredContacts.remove(j);
								j--;
								numSize--;
							}
						}
					}
					System.out.println("numberList==" + String.valueOf(activity.registeredContacts));
					activity.buildContactList();
				}
				if(activity.contactAdapter != null){
					activity.contactAdapter.notifyDataSetChanged();
				}
				// Started on both the success and the JSONException path, so the phone section
				// follows either way.
				new Thread(activity.new ContactSyncRunnable()).start();
			} catch (JSONException e) {
				new Thread(activity.new ContactSyncRunnable()).start();
				e.printStackTrace();
			}
		}else if(msg.what == ICallApplication.MSG_GET_INVIT_MSG){
			if(activity.loadingDialog != null){
				activity.loadingDialog.dismiss();
			}
			
			String data = (String) msg.obj;
			System.out.println(data);
			try {
				JSONObject json = new JSONObject(data);
				String code = json.getString("errcode");
				if(code.equals("0")){
					String errmsg = json.getString("errmsg");
					// selectedPhone comes from the invite button tapped in ContactAdapter, and
					// errmsg becomes the SMS text.
					Uri uri = Uri.parse("smsto:" + activity.selectedPhone);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", errmsg);
					activity.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
