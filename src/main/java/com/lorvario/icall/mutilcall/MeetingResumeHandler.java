/*
 * Resumes a multi-call in two round trips. A MSG_MEETING_INFO reply rebuilds selectedContacts from
 * the meeting's members, copies ids from matching saved contacts and asks which numbers are app
 * accounts. The MSG_GET_ICALL_ACCOUNTS reply then attaches avatars and opens MutilCallingActivity.
 * If the meeting is unknown, the stored meeting id is blanked and the contact chooser opens
 * instead.
 */
package com.lorvario.icall.mutilcall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MeetingResumeHandler extends Handler {

	final MutilCallActivity activity;

	MeetingResumeHandler(MutilCallActivity activity) {
		this.activity = activity;

	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		if (msg.what == ICallApplication.MSG_MEETING_INFO) {
			String comingResult = (String) msg.obj;
			System.out.println(comingResult);
			try {
				/**
				 * 解析返回数据
				 */
				JSONObject jObject = new JSONObject(comingResult);
				// Only the exact code "0" is success; "-1" (below) is a meeting the server no
				// longer has.
				String errorCode = jObject.getString("errcode");
				System.out.println("errcode==" + errorCode);
				if (errorCode.equals("0")) {
					JSONArray jsonar = jObject.getJSONArray("value");
					int size = jsonar.length();
					// The list is cleared before parsing, so a repeated reply does not stack
					// members.
					activity.selectedContacts.clear();
					for (int i = 0; i < size; i++) {
						JSONObject job = jsonar.getJSONObject(i);
						ContactBean bean = new ContactBean();
						bean.setName(job.getString("name"));
						bean.setPhoneNumber(job.getString("phonenumber"));
						bean.setStatus(job.getInt("state"));
						activity.selectedContacts.add(bean);
					}
					// The first member of the reply is dropped. On an empty array this remove
					// throws, and the catch-all below then ends the handling with nothing done.
					activity.selectedContacts.remove(0);

					int sizes = activity.savedContacts.size();
					// A member takes a saved contact's id only when both name and number match
					// exactly; the same number under another name gets no id.
					for (int i = 0; i < sizes; i++) {
						for (int j = 0; j < activity.selectedContacts.size(); j++) {
							String name = activity.selectedContacts.get(j).getName();
							String phoneNumber = activity.selectedContacts.get(j).getPhoneNumber();
							if (name.equals(activity.savedContacts.get(i).getName())
									&& phoneNumber.equals(activity.savedContacts.get(i).getPhoneNumber())) {
								activity.selectedContacts.get(j).setId(activity.savedContacts.get(i).getId());
							}
						}
					}

					int size2 = activity.selectedContacts.size();
					String numbers = "";
					for (int i = 0; i < size2; i++) {
						ContactBean bean = activity.selectedContacts.get(i);
						String phoneNumber = bean.getPhoneNumber();
						// Numbers are joined with commas, with no comma before the first, so two
						// numbers give "a,b".
						if ("".equals(numbers)) {
							numbers += phoneNumber;
						} else {
							numbers += "," + phoneNumber;
						}
					}

					// The account query uses "86" before the user's own number, and its reply goes
					// to activity.handler.
					String caller = "86" + ICallApplication.phoneNumber;
					ApiRequests.startGetICallAccounts(activity, caller, numbers,activity.handler);

				} else if (errorCode.equals("-1")) {
					// The meeting id stored under this user's key is replaced with an empty string
					// before the chooser opens.
					PrefsHelper .getInstance(activity)
							.putStringAndCommit(
									"icall_mutilcallID_" + ICallApplication.phoneNumber, "",
									true);
					Intent intent = new Intent(activity, ChooseContactActivity.class);
					activity.startActivity(intent);

				}
			} catch (Exception e) {
			}

		}else if(msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS){

			if(activity.loadingDialog!=null){
				activity.loadingDialog.dismiss();
			}
			String comingResult = (String) msg.obj;
			System.out.println(comingResult);
			try {
				JSONObject jObject = new JSONObject(comingResult);
				String errorCode = jObject.getString("errcode");
				int totals = jObject.getInt("total");
				// There are two success cases. With accounts, avatars are merged in first; with a
				// total of 0, the members go through unchanged. A non-zero errcode opens nothing.
				if(errorCode.equals("0")&&totals>0){

					String headImg="";
					String name="";
					List<ContactBean> avatars = new ArrayList<ContactBean>();

					JSONArray jsonar = jObject.getJSONArray("value");
					int size = jsonar.length();
					for (int i = 0; i < size; i++) {
						JSONObject job = jsonar.getJSONObject(i);
						ContactBean bean = new ContactBean();
						name = job.getString("account");
						headImg = job.getString("headImg");
						bean.setPhoneNumber(name);
						bean.setAvatarUrl(headImg);
						avatars.add(bean);
					}

					int size1 = activity.selectedContacts.size();
					int size2 = avatars.size();
					// Avatars are matched by exact phone number, so a member with no matching
					// account keeps its current avatar URL.
					for (int i = 0; i < size1; i++) {
						for (int j = 0; j < size2; j++) {
							if(activity.selectedContacts.get(i).getPhoneNumber().equals(avatars.get(j).getPhoneNumber())){
								activity.selectedContacts.get(i).setAvatarUrl(avatars.get(j).getAvatarUrl());
							}
						}
					}

					// Both branches pass reStart "1" and the members under "contactbean".
					Intent intent = new Intent(activity,MutilCallingActivity.class);
					intent.putExtra("reStart", "1");

					intent.putParcelableArrayListExtra("contactbean",(ArrayList<? extends Parcelable>) activity.selectedContacts);
					activity.startActivity(intent);

				}else if(errorCode.equals("0")&&totals==0){

					Intent intent = new Intent(activity,MutilCallingActivity.class);
					intent.putExtra("reStart", "1");
					intent.putParcelableArrayListExtra("contactbean",(ArrayList<? extends Parcelable>) activity.selectedContacts);
					activity.startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
