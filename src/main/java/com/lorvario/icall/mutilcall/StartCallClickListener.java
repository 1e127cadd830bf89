/*
 * Starts the multi-call from the chooser. If no one is pending or already added, it shows a toast.
 * Otherwise it passes the pending selectedList followed by the static selectedContacts to
 * MutilCallingActivity and closes the chooser.
 */
package com.lorvario.icall.mutilcall;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

class StartCallClickListener implements View.OnClickListener{

	final ChooseContactActivity activity;
	StartCallClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if ((activity.selectedList.size() + ChooseContactActivity.selectedContacts
				.size()) == 0) {
			Toast.makeText(activity, "请先添加成员", Toast.LENGTH_SHORT).show();
		} else {
			// A new list keeps pending picks first and added members after them; entries present
			// in both lists appear twice.
			List<ContactBean> chooseContactsList = new ArrayList<ContactBean>();
			chooseContactsList.clear();
			chooseContactsList.addAll(activity.selectedList);
			chooseContactsList.addAll(ChooseContactActivity.selectedContacts);

			Intent intent = new Intent(activity, MutilCallingActivity.class);
			intent.putParcelableArrayListExtra("contactbean",(ArrayList<? extends Parcelable>) chooseContactsList);
			activity.startActivity(intent);
			activity.finish();
		}

	}

}
