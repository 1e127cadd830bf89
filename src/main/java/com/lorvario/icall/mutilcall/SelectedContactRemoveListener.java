/*
 * Removes a tapped row from the static list of members already added, then refreshes that list.
 * The list is hidden when it becomes empty and resized to its rows otherwise. The main contact
 * list and the combined count out of 30 are updated after that.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;

import com.lorvario.icall.mutilcall.adapter.AddContactAdapter;
import com.lorvario.icall.utils.ListViewUtils;

class SelectedContactRemoveListener implements AdapterView.OnItemClickListener {

	final ChooseContactActivity activity;
	private final AddContactAdapter adapter;

	SelectedContactRemoveListener(ChooseContactActivity activity,
			AddContactAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {

		System.out.println("position ===" + position);
		System.out.println("call_number_list ==" + ChooseContactActivity.selectedContacts.toString());
		// The tapped position is used directly as the index into selectedContacts, so the
		// adapter's rows must line up with that list.
		ChooseContactActivity.selectedContacts.remove(position);

		adapter.notifyDataSetChanged();
		if (ChooseContactActivity.selectedContacts.size() == 0) {
			activity.callNumberList.setVisibility(View.GONE);
		} else {
			ListViewUtils.setListViewHeight(activity.callNumberList);
		}

		activity.contactAdapter.notifyDataSetInvalidated();
		activity.peopleNumber.setText("当前选择  "
				+ (activity.selectedList.size() + ChooseContactActivity.selectedContacts
						.size()) + " / 30人");

	}
}
