/*
 * Toggles a tapped contact in or out of the chooser's pending selectedList, then refreshes the
 * list and the count label. The static ChooseContactActivity.selectedContacts holds people already
 * added, and the two lists together are held to 30.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

class ChooseContactItemListener implements AdapterView.OnItemClickListener {

	final ChooseContactActivity activity;

	ChooseContactItemListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and the other positions are shifted by one, so the first row is
		// not a contact; for example, position 3 maps to contactsList index 2.
		if (position == 0) {
			return;
		}

		ContactBean contact = activity.contactsList.get(position - 1);
		// Rows whose getFirstLetter() is "icall" or "phone" cannot be picked.
		if((contact.getFirstLetter() != null && contact.getFirstLetter().equals("icall")) ||
                (contact.getFirstLetter() != null && contact.getFirstLetter().equals("phone")))
        {
            return;
        }


		// A match by id is removed, so a second tap deselects. A non-match is added only while the
		// combined count is below 30; for example, 20 pending plus 10 added shows the toast
		// instead.
		if (activity.selectedList.size() != 0) {
			boolean isExist = false;
			for (int i = 0; i < activity.selectedList.size(); i++) {
				if (activity.selectedList.get(i).getId() == activity.contactsList
						.get(position - 1).getId()) {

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
					activity.selectedList.add(activity.contactsList
							.get(position - 1));
				}
			}

		} else if (ChooseContactActivity.selectedContacts.size() == 30) {
			Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
			return;
		} else {

			activity.selectedList.add(activity.contactsList.get(position - 1));
		}
		System.out.println(activity.selectedList);
		activity.contactAdapter.notifyDataSetChanged();

		activity.peopleNumber.setText("当前选择  "
				+ (activity.selectedList.size() + ChooseContactActivity.selectedContacts
						.size()) + " / 30人");
	}

}
