/*
 * Acts on three message kinds for the add screen. Kind 0 shows a load-failure toast. Kind 2
 * appends local contacts to displayContacts and rebuilds the adapter and the pickable allContacts.
 * MSG_GET_ICALL_ACCOUNTS clears displayContacts, refills syncedContacts without duplicate numbers,
 * has the activity build the display list, and then starts a LocalContactLoader thread.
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

class ContactLoadHandler extends Handler {

	final MutilCallAddActivity activity;

	ContactLoadHandler(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Toast.makeText(activity.context, "获取联系人数据失败", Toast.LENGTH_LONG)
					.show();
		} else if (msg.what == 2) {
			// after a load, the "phone" rows LocalContactLoader built
			if (msg.obj != null) {
				activity.displayContacts.addAll((List<ContactBean>) msg.obj);
			}
			// A new adapter is created for every kind 2 message, and each one is bound to the same
			// displayContacts list.
			activity.contactAdapter = activity.new ContactAdapter(activity.displayContacts);
			activity.contactAdapter.setItems(activity.displayContacts);
			activity.contactListView.setAdapter(activity.contactAdapter);
			activity.contactAdapter.notifyDataSetChanged();
			System.out.println("233333333333333333333333333");
			// allContacts is refilled with only entries whose type is neither "icall" nor "phone",
			// so repeat messages do not add duplicates.
			activity.allContacts.clear();
			for (int i = 0; i < activity.displayContacts.size(); i++) {
				if (!(activity.displayContacts.get(i).getFirstLetter() != null && activity.displayContacts
						.get(i).getFirstLetter().equals("icall"))
						&& !(activity.displayContacts.get(i).getFirstLetter() != null && activity.displayContacts
								.get(i).getFirstLetter().equals("phone")))
				{

					activity.allContacts.add(activity.displayContacts.get(i));
				}
			}
			System.out.println("reallist=="
					+ String.valueOf(activity.allContacts));
		}else if(msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS){

			if(activity.loadingDialog!=null){
				activity.loadingDialog.dismiss();
			}
			String comingResult = (String) msg.obj;
			System.out.println(comingResult);
			try {
				JSONObject jObject = new JSONObject(comingResult);
				String errorCode = jObject.getString("errcode");
				// getString and getInt throw JSONException when a key is missing, which sends
				// control to the catch below.
				int totals = jObject.getInt("total");

				// The display list is rebuilt from empty; only a positive result adds the users.
				activity.displayContacts.clear();
				if(errorCode.equals("0")&&totals>0){

					String headImg="";
					String name="";

					activity.syncedContacts.clear();
					JSONArray jsonar = jObject.getJSONArray("value");
					for (int i = 0; i < jsonar.length(); i++) {
						JSONObject job = jsonar.getJSONObject(i);
						ContactBean bean = new ContactBean();
						name = job.getString("account");
						headImg = job.getString("headImg");
						bean.setPhoneNumber(name);
						bean.setAvatarUrl(headImg);
						activity.syncedContacts.add(bean);
					}

					// remove entries with duplicate phone numbers
					int j = activity.syncedContacts.size();
					// Removing at k shifts later entries down, so k and the bound j are both
					// decremented to recheck the same slot. For example, numbers A,B,A,A become
					// A,B during the pass with i=0.
					for (int i = 0; i < j - 1; i++) {
						String number = activity.syncedContacts.get(i).getPhoneNumber();
						for (int k = i + 1; k < j; k++) {
							if (number.equals(activity.syncedContacts.get(k).getPhoneNumber())) {
								activity.syncedContacts.remove(k);
								--k;
								--j;
							}
						}
					}

					activity.buildDisplayList();

				}

				// The local contact load starts after both a positive and a non-positive account
				// result.
				new Thread(activity.new LocalContactLoader()).start();
			}
			catch (JSONException e) {
				e.printStackTrace();
				// After a parse failure, the local load starts only when cachedContacts is null.
				if (activity.cachedContacts == null) {
					new Thread(activity.new LocalContactLoader()).start();
				}
			}
		}
	}

}
