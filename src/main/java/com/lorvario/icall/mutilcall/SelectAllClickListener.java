/*
 * Select-all button of the contact picker, capped at 30 people counting both this screen's
 * selectedList and the shared static selectedContacts. Outside search mode it acts on allContacts
 * and in search mode on searchResults; both paths then rewrite the count label.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

class SelectAllClickListener implements View.OnClickListener {
	final ChooseContactActivity activity;
	
	SelectAllClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.searchMode) {
			// At exactly 30 the tap clears this screen's picks, so a second tap undoes a full
			// select.
			if ((activity.selectedList.size() + ChooseContactActivity.selectedContacts.size()) == 30) {
				activity.selectedList.clear();
			} else {
				activity.selectedList.clear();
				
				// With 5 already chosen, up to 24 contacts fit and are all added. From 25 up, the
				// limit toast shows and only the first 25 are taken, so exactly 25 also toasts.
				if (activity.allContacts.size() < (30 - ChooseContactActivity.selectedContacts.size())) {
					for (int i = 0; i < activity.allContacts.size(); i++) {
						activity.selectedList.add(activity.allContacts.get(i));
					}
				} else {
					Toast.makeText(activity.context, 
							"人数已达上限", Toast.LENGTH_SHORT).show();
					for (int i = 0; i < (30 - ChooseContactActivity.selectedContacts.size()); i++) {
						activity.selectedList.add(activity.allContacts.get(i));
					}
				}
			}

			activity.contactAdapter.notifyDataSetChanged();
		
		} else {
			activity.selectedList.clear();
			
			// selectedList was just cleared, so only selectedContacts counts against the limit
			// here. Above the limit the selection stays empty.
			if (activity.searchResults.size() < (30 - activity.selectedList.size()
					- ChooseContactActivity.selectedContacts.size())) {
				for (int i = 0; i < activity.searchResults.size(); i++) {
					// Entries whose first letter is "icall" or "phone" are skipped.
					if (!"icall".equals(activity.searchResults.get(i).getFirstLetter())
							&& !"phone".equals(activity.searchResults.get(i).getFirstLetter())) {
						activity.selectedList.add(activity.searchResults.get(i));
					}
				}

				activity.searchPickedAll = true;
			} else {
				Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
			}

			activity.searchAdapter.notifyDataSetChanged();
		}

		activity.peopleNumber.setText("当前选择  " 
				+ (activity.selectedList.size() + ChooseContactActivity.selectedContacts.size()) + " / 30人");
	}
}
