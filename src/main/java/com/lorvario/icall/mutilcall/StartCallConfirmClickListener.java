package com.lorvario.icall.mutilcall;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as StartCallClickListener: merges both lists, starts the calling screen and closes this
 * one.
 */
class StartCallConfirmClickListener implements View.OnClickListener{

	final ChooseContactActivity activity;
	StartCallConfirmClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {

		if ((activity.selectedList.size() + ChooseContactActivity.selectedContacts
				.size()) == 0) {
			Toast.makeText(activity, "请先添加成员", Toast.LENGTH_SHORT).show();
		} else {
			List<ContactBean> chooseContactsList = new ArrayList<ContactBean>();
			chooseContactsList.clear();
			chooseContactsList.addAll(activity.selectedList);
			// Order: pending picks, then previously added contacts.
			chooseContactsList.addAll(ChooseContactActivity.selectedContacts);

			Intent intent = new Intent(activity, MutilCallingActivity.class);
			intent.putParcelableArrayListExtra("contactbean",(ArrayList<? extends Parcelable>) chooseContactsList);
			activity.startActivity(intent);
			// Finishing stops a return to this chooser after the call starts.
			activity.finish();
		}

	}

}
