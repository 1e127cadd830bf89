package com.lorvario.icall.mutilcall;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

class ConfirmMembersCopyClickListener implements View.OnClickListener {
	final MutilCallAddActivity activity;

	ConfirmMembersCopyClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Same check as ConfirmMembersClickListener: there must be some new contact or typed
		// number.
		if((activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size())==0){
			Toast.makeText(activity, "请先添加成员", 0).show();
		}else{
			List<ContactBean> confirmedList = new ArrayList<ContactBean>();
			confirmedList.clear();
			confirmedList.addAll(activity.checkedContacts);
			confirmedList.addAll(MutilCallAddActivity.newNumberList);
			
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("addlist", (ArrayList<? extends Parcelable>) confirmedList);
			// Returns "addlist" with result code 20, just as ConfirmMembersClickListener does.
			activity.setResult(20,intent);

			activity.finish();
		}
	}
}
