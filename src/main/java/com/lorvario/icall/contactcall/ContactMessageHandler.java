/*
 * Runs on the main thread and routes each message by msg.what: 0 shows a load-failure toast, 2
 * appends the phone section from ContactSyncTask and saves the whole list, MSG_GET_ICALL_ACCOUNTS
 * rebuilds the registered section and then starts ContactSyncTask, MSG_GET_INVIT_MSG opens the SMS
 * composer with the invite text, and MSG_GET_STATE_OF_ACCOUNT starts an outgoing call. It works
 * directly on the fragment's package-visible fields, so the fragment holds all list state. Each
 * server reply is a JSON object whose "errcode", read as a string, is "0" on success.
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.call.CallingOutActivity;
import com.lorvario.icall.contact.bean.ContactBean;
import com.lorvario.icall.utils.ContactCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class ContactMessageHandler extends Handler{
	
	final ContactListFragment fragment; 

	ContactMessageHandler(ContactListFragment fragment) {
		this.fragment = fragment  ;
	}

	@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(fragment.context, "获取联系人数据失败", Toast.LENGTH_LONG)
						.show();
				
			}else if (msg.what == 2) {
					// contacts already holds the registered section from mergeContacts, so
					// appending here gives the final order; the saved file is what initViews loads
					// as cachedContacts next time.
					fragment.contacts.addAll((List<ContactBean>) msg.obj);
					ContactCache.saveContacts(fragment.getActivity(), fragment.contacts, "contact2.out");
					// With no cached list the adapter does not exist yet, so the first full list
					// creates and sets it here.
					if(fragment.contactAdapter==null){
					fragment.contactAdapter = fragment.new ContactAdapter(fragment.contacts);
					fragment.contactAdapter.setContacts(fragment.contacts);
					fragment.contactList.setAdapter(fragment.contactAdapter);
				} else {
					fragment.contactAdapter.notifyDataSetChanged();
					}

				return;
			}else if (msg.what == ICallApplication.MSG_GET_ICALL_ACCOUNTS) {
				if (fragment.loadingDialog != null) {
					fragment.loadingDialog.dismiss();
				}

				String result = (String) msg.obj;
				System.out.println(result);
				try {
					final JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// getInt throws JSONException when "total" is missing, and that happens before
					// the clear below, so the shown list stays as it was.
					int total = jsonObject.getInt("total");
					
					// The list is rebuilt from empty; only a successful reply with at least one
					// user adds the registered section.
					fragment.contacts.clear();
					if (errcode.equals("0") && total > 0) {
							fragment.serverContacts.clear();
							JSONArray jsonArray = jsonObject
									.getJSONArray("value");
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								JSONObject item = jsonArray
										.getJSONObject(i);
								ContactBean contact = new ContactBean();
								String account = item
										.getString("account");
								String headImg = item
										.getString("headImg");
								 
								// The account is the user's phone number; duplicates and matches
								// are compared on it.
								contact.setPhoneNumber(account);
								contact.setAvatarUrl(headImg);
								 
								fragment.serverContacts.add(contact);
							}
							System.out.println("numberList==" + fragment.serverContacts);
							// Later duplicates are removed in place; after each removal size drops
							// and j steps back so the entry shifted into slot j is checked too.
							// Numbers A, B, A, A end as A, B.
							int size = fragment.serverContacts.size();
							int i = 0 ;
							int j = 0 ;
							// 去除重复号码
							for (i = 0; i < size - 1; i++)
							{
								String number = fragment.serverContacts.get(i).getPhoneNumber();
								for (j = i + 1; j < size; j++) {
									if (number.equals(fragment.serverContacts.get(j).getPhoneNumber())) {
										fragment.serverContacts.remove(j);
										size--;
										j--;
									}
								}
							}
							System.out.println("numberList==" + fragment.serverContacts);

							fragment.mergeContacts();
						 
					}
					// Redraws with the registered section only; the phone section arrives
					// afterwards as message 2.
					if (fragment.contactAdapter != null) {
						fragment.contactAdapter.notifyDataSetChanged();
					}
					// Started only after mergeContacts so that icallContacts is ready for the
					// phone-section filtering.
					new Thread(fragment.new ContactSyncTask()).start(); 
					
				} catch (JSONException e) {
					
					// With a cached list shown, an unreadable reply leaves it unchanged; with no
					// cache, the phone section is still built.
					if(fragment.cachedContacts == null){
						new Thread(fragment.new ContactSyncTask()).start(); 
					}
					e.printStackTrace();
				}

			}else if (msg.what == ICallApplication.MSG_GET_INVIT_MSG){
				if (fragment.loadingDialog != null) {
					fragment.loadingDialog.dismiss();
				}
				String result = (String) msg.obj;
				System.out.println(result);
				try {
					final JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					
					if (errcode.equals("0") ) {
						String errmsg = jsonObject.getString("errmsg"); 
						// smsNumber was stored by ContactInviteListener before the request; the
						// invite text arrives in errmsg and becomes the message body.
						Uri uri = Uri.parse("smsto:" + fragment.smsNumber);    
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);    
						smsIntent.putExtra("sms_body", errmsg);    
						fragment.startActivity(smsIntent); 
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == ICallApplication.MSG_GET_STATE_OF_ACCOUNT){
				if (fragment.loadingDialog != null) {
					fragment.loadingDialog.dismiss();
				}

				String result = (String) msg.obj;
				System.out.println(result);
				try {
					final JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						// "1" in value.isiCallUser means a registered user; value.isOnline then
						// picks the prefix, "86" when online, otherwise "886" after the errmsg
						// toast.
						String isiCallUser =  jsonObject.getJSONObject("value").getString("isiCallUser");
						
						if(isiCallUser.equals("1")){
							String isOnline =  jsonObject.getJSONObject("value").getString("isOnline");
							if(isOnline.equals("1")){
								DialFragment.dialNumber.setText("");
					    		Intent intent = new Intent(fragment.getActivity(), CallingOutActivity.class);
					    		intent.putExtra("phonenumber", "86" + fragment.phoneNumber);
								fragment.getActivity().startActivity(intent);
								
							}else{
								Toast.makeText(fragment.getActivity(), errmsg, Toast.LENGTH_SHORT).show();
					    		DialFragment.dialNumber.setText("");
					    		Intent intent = new Intent(fragment.getActivity(), CallingOutActivity.class);
					    		intent.putExtra("phonenumber", "886" + fragment.phoneNumber);
								fragment.getActivity().startActivity(intent);
								
								
							}
						} else{
							Toast.makeText(fragment.getActivity(), errmsg, Toast.LENGTH_SHORT).show();
							
						}
					}else{
						Toast.makeText(fragment.getActivity(), errmsg, Toast.LENGTH_SHORT).show();
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
				
			}
		}}
