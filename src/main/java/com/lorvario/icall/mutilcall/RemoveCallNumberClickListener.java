/*
 * Removes a typed number from the static newNumberList when its row is tapped, then refreshes the
 * number list, the contact list and the member count.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;

import com.lorvario.icall.mutilcall.adapter.AddContactAdapter;
import com.lorvario.icall.utils.ListViewUtils;

class RemoveCallNumberClickListener implements AdapterView.OnItemClickListener {
	final MutilCallAddActivity activity;
	private final AddContactAdapter adapter;

	RemoveCallNumberClickListener(MutilCallAddActivity activity, AddContactAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		
		System.out.println("position ===" + position);
		System.out.println("call_number_list ==" + MutilCallAddActivity.newNumberList.toString());
		
		// position indexes newNumberList directly, so the adapter must show that list in the same
		// order.
		MutilCallAddActivity.newNumberList.remove(position);
		adapter.notifyDataSetChanged();
		
		if(MutilCallAddActivity.newNumberList.size()==0){
			activity.callNumberList.setVisibility(View.GONE);
		}else{
			ListViewUtils.setListViewHeight(activity.callNumberList);
		}

		activity.contactAdapter.notifyDataSetInvalidated();
		// Counts checked contacts, typed numbers and existing members; 2, 1 and 3 show "6 / 30人".
		activity.peopleNumberText.setText("当前选择  "+(activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size()+activity.selectedContacts.size())+" / 30人");
	}
}
