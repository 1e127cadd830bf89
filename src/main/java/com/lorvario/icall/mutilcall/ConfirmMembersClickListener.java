/*
 * Returns the chosen members to the caller in one list, with checked contacts first and typed
 * numbers after them. When both are empty, a toast asks for members instead.
 */
package com.lorvario.icall.mutilcall;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

class ConfirmMembersClickListener implements View.OnClickListener {
	final MutilCallAddActivity activity;

	ConfirmMembersClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		
		if((activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size())==0){
			Toast.makeText(activity, "请先添加成员", Toast.LENGTH_SHORT).show();
		}else{
			List<ContactBean> confirmedList = new ArrayList<ContactBean>();
			confirmedList.clear();
			
			confirmedList.addAll(activity.checkedContacts);
			confirmedList.addAll(MutilCallAddActivity.newNumberList);
			
			Intent intent = new Intent();
			// The cast holds because confirmedList is created as an ArrayList; the caller receives
			// it under "addlist" with result code 20.
			intent.putParcelableArrayListExtra("addlist", (ArrayList<? extends Parcelable>) confirmedList);
			activity.setResult(20,intent);

			activity.finish();
		}
		
	}
}
