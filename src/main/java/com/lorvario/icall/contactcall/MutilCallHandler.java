/*
 * Handles the two server replies of the multi-party call flow for MutilCallFragment. A
 * meeting-info reply rebuilds selectedContacts from the JSON members and drops the first one. It
 * then copies contact ids from savedContacts and asks for the iCall accounts of the remaining
 * numbers, with fragment.handler, which is this handler, as the reply target. The accounts reply
 * adds avatar URLs to the matching members and opens MutilCallingActivity with the list. The
 * loading dialog is closed on the accounts reply or on errcode "-1".
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.mutilcall.ChooseContactActivity;
import com.lorvario.icall.mutilcall.MutilCallingActivity;
import com.lorvario.icall.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MutilCallHandler extends Handler {
	final MutilCallFragment fragment;

	MutilCallHandler(MutilCallFragment mutilCallFragment) {
		fragment = mutilCallFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any exception in this branch is caught and dropped, so no error is shown to the user.
		if (msg.what == ICallApplication.MSG_MEETING_INFO) {
			String result = (String) msg.obj;
			System.out.println(result);
			try {
				JSONObject obj = new JSONObject(result);
				String errcode = obj.getString("errcode");
				System.out.println("errcode==" + errcode);
				if (errcode.equals("0")) {
					JSONArray array = obj.getJSONArray("value");
					int count = array.length();
					// The list is cleared first so that a repeated reply does not add to the
					// previous members.
					fragment.selectedContacts.clear();
					for (int i = 0; i < count; i++) {
						JSONObject item = array.getJSONObject(i);
						ContactBean bean = new ContactBean();

						bean.setName(item.getString("name"));
						bean.setPhoneNumber(item.getString("phonenumber"));
						bean.setStatus(item.getInt("state"));

						fragment.selectedContacts.add(bean);
					}

					// The first member in the reply is dropped. On an empty array, remove(0)
					// throws, and the catch below ends the branch before any accounts request.
					fragment.selectedContacts.remove(0);

					// Copies contactId from saved contacts whose name and number both match;
					// entries that do not match keep none.
					int savedSize = fragment.savedContacts.size();
					// Each saved contact is checked against every member. If two saved contacts
					// match the same member, the later one's id is the one kept.
					for (int i = 0; i < savedSize; i++) {
						for (int j = 0; j < fragment.selectedContacts.size(); j++) {
							if (fragment.selectedContacts.get(j).getName()
									.equals(fragment.savedContacts.get(i).getName())
									&& (fragment.selectedContacts.get(j)
											.getPhoneNumber()
											.equals(fragment.savedContacts.get(i)
													.getPhoneNumber()))) {
								fragment.selectedContacts.get(j).setContactId(
										fragment.savedContacts.get(i).getContactId());
							}
						}
					}

					int size = fragment.selectedContacts.size();
					String numbers = "";
					for (int i = 0; i < size; i++) {
						ContactBean bean = fragment.selectedContacts.get(i);
						// The numbers are joined with commas: members "111" and "222" give
						// "111,222".
						numbers = "".equals(numbers) ? numbers
								+ bean.getPhoneNumber() : numbers + ","
								+ bean.getPhoneNumber();
					}
					// The user's own number is sent with the prefix "86" together with the member
					// numbers.
					ApiRequests.startGetICallAccounts(fragment.getActivity(),
							"86" + ICallApplication.phoneNumber, numbers,
							fragment.handler);

				} else if (errcode.equals("-1")) {
					// Code "-1" clears the stored meeting id for this number, closes the dialog
					// shown in startMutilCall and opens the contact picker.
					fragment.loadingDialog.dismiss();
					PrefsHelper
							.getInstance(fragment.getActivity())
							.putStringAndCommit(
									"icall_mutilcallID_"
											+ ICallApplication.phoneNumber, "", true);
					Intent intent = new Intent(fragment.getActivity(),
							ChooseContactActivity.class);
					fragment.startActivity(intent);
				}
			} catch (Exception e) {
			}
		} else if (msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS) {
			// The dialog exists only on startMutilCall's stored-id path, hence the null check.
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
			}
			String result = (String) msg.obj;
			System.out.println(result);
			try {
				JSONObject obj = new JSONObject(result);
				String errcode = obj.getString("errcode");

				// total is read before errcode is checked, so a reply without total throws
				// JSONException even when errcode is not "0".
				int total = obj.getInt("total");
				if (errcode.equals("0") && total > 0) {
					List<ContactBean> users = new ArrayList<ContactBean>();
					JSONArray array = obj.getJSONArray("value");
					int count = array.length();
					for (int i = 0; i < count; i++) {
						JSONObject item = array.getJSONObject(i);
						ContactBean bean = new ContactBean();
						String account = item.getString("account");
						String headImg = item.getString("headImg");
						bean.setPhoneNumber(account);
						bean.setAvatarUrl(headImg);
						users.add(bean);
					}

					// Avatars are matched by exact phone-number string, so a member with no
					// matching account keeps whatever avatar its bean already had.
					int size = fragment.selectedContacts.size();
					int userCount = users.size();
					for (int i = 0; i < size; i++) {
						for (int j = 0; j < userCount; j++) {
							if (fragment.selectedContacts.get(i)
									.getPhoneNumber()
									.equals(users.get(j).getPhoneNumber())) {
								fragment.selectedContacts.get(i).setAvatarUrl(
										users.get(j).getAvatarUrl());
							}
						}
					}

					Intent intent = new Intent(fragment.getActivity(),
							MutilCallingActivity.class);
					// The calling screen receives reStart "1" and the member list. The cast holds
					// because selectedContacts is created as an ArrayList in the fragment.
					intent.putExtra("reStart", "1");
					intent.putParcelableArrayListExtra("contactbean",
							(ArrayList<? extends Parcelable>) fragment.selectedContacts);
					fragment.startActivity(intent);
				} else if (errcode.equals("0") && total == 0) {
					Intent intent = new Intent(fragment.getActivity(),
							MutilCallingActivity.class);
					intent.putExtra("reStart", "1");
					intent.putParcelableArrayListExtra("contactbean",
							(ArrayList<? extends Parcelable>) fragment.selectedContacts);
					fragment.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
