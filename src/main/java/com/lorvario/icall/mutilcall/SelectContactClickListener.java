package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

class SelectContactClickListener implements AdapterView.OnItemClickListener {
	final MutilCallAddActivity activity;

	SelectContactClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		
		//该联系人不能被删除---刚加入成员列表的联系人
		// Members already in the call cannot be toggled here, even as the first selection;
		// they are matched by phone number (members of a resumed meeting have id 0).
		if(activity.inCall(activity.searchResults.get(position))){
			return;
		}
		// The first selection needs no toggle check because the checked list is empty; the cap
		// still counts typed numbers and existing members.
		if(activity.checkedContacts.size()!=0){
			boolean isCheckCanceled=false;
			// A tap on an already checked contact unchecks it, so the same tap never also adds
			// it.
			for(int i=0; i<activity.checkedContacts.size(); i++){
				
				if(activity.checkedContacts.get(i).getId()==activity.searchResults.get(position).getId()){
					System.out.println("11111111111111111");
					activity.checkedContacts.remove(i);
					isCheckCanceled=true;
	
				}else{
					System.out.println("22222222222222222");
				}
			}
			
			if(!isCheckCanceled){
				// Checked contacts, typed numbers and existing members together are capped at
				// 30.
				if(activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size()+activity.selectedContacts.size()==30){
					Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
					return;
				}
				activity.checkedContacts.add(activity.searchResults.get(position));
			}
			
		}else if(MutilCallAddActivity.newNumberList.size()+activity.selectedContacts.size()==30){
			Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
			return;
		}else{
			activity.checkedContacts.add(activity.searchResults.get(position));
		}
		
		System.out.println(activity.checkedContacts);
		activity.searchAdapter.notifyDataSetChanged();
		activity.peopleNumberText.setText("当前选择  "+(activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size()+activity.selectedContacts.size())+" / 30人");
	}

}
