/*
 * Performs the same toggle as ChooseContactItemListener, but for search result rows. The entry is
 * taken from searchResults at the exact position, with no header offset and no type check. It is
 * removed from selectedList if its id is there, and otherwise added while selectedList plus the
 * static selectedContacts stays under 30.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

class ChooseContactSearchItemListener implements AdapterView.OnItemClickListener {

	final ChooseContactActivity activity;

	ChooseContactSearchItemListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {

		// An empty selectedList skips the id scan and checks only the already added members
		// against the cap.
		if (activity.selectedList.size() != 0) {
			boolean isExist = false;
			for (int i = 0; i < activity.selectedList.size(); i++) {
				if (activity.selectedList.get(i).getId() == activity.searchResults
						.get(position).getId()) {

					System.out.println("11111111111111111");
					activity.selectedList.remove(i);
					isExist = true;
				} else {
					System.out.println("22222222222222222");
				}
			}

			if (isExist == false) {
				if ((activity.selectedList.size() + ChooseContactActivity.selectedContacts
						.size()) == 30) {
					Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					activity.selectedList.add(activity.searchResults
							.get(position));
				}
			}

		} else if (ChooseContactActivity.selectedContacts.size() == 30) {
			Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
			return;
		} else {
			activity.selectedList.add(activity.searchResults.get(position));
		}

		System.out.println(activity.selectedList);
		// The search adapter is redrawn, and then the label shows the combined count out of 30.
		activity.searchAdapter.notifyDataSetChanged();

		activity.peopleNumber.setText("当前选择  "
				+ (activity.selectedList.size() + ChooseContactActivity.selectedContacts
						.size()) + " / 30人");
	}

}
