package com.lorvario.icall.mutilcall;

import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.contact.bean.ContactBean;

/**
 * Select-all toggle with a 30-person cap that counts newNumberList and the call's members; it
 * takes only contacts not already in the call.
 */
class AddSelectAllClickListener implements View.OnClickListener{

	final MutilCallAddActivity activity;
	AddSelectAllClickListener(MutilCallAddActivity activity) {
		this.activity = activity;
	}

	/**
	 * Works on allContacts, or on searchResults while searching. The cap is 30 including
	 * newNumberList and selectedContacts.
	 */
	@Override
	public void onClick(View v) {
	                    if (activity.isSearching == false) {

	                      /**
	                       * 如果总数与所要添加的人数过之和为三十，则将选中人数清空
	                       */
	                      if(activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size()+activity.selectedContacts.size()==30){
	                        // A total of exactly 30 means everything is already picked, so this
	                        // tap acts as deselect-all.
	                        activity.checkedContacts.clear();
	                      }
	                      else{
	                        activity.checkedContacts.clear();
	                        // With 10 typed numbers and members, up to 19 contacts are all taken; 20
	                        // or more takes the first 20 plus a toast.
	                        if(activity.allContacts.size()<30-MutilCallAddActivity.newNumberList.size()-activity.selectedContacts.size()){
	                          // Contacts already in the call are skipped, so fewer than
	                          // allContacts.size() may end up checked.
	                          for (int i = 0; i <activity.allContacts.size(); i++) {

	                            if (!activity.inCall(activity.allContacts.get(i)))
	                              activity.checkedContacts.add(activity.allContacts.get(i));
	                          }

	                        }
	                        else{

	                          Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
	                          // The loop runs over the free slots, e.g. 30 - 4 - 6 = 20 rows. A
	                          // row in that range that is already in the call is skipped and its
	                          // slot stays unused.
	                          for (int i = 0; i < 30-MutilCallAddActivity.newNumberList.size()-activity.selectedContacts.size(); i++) {

	                            if (!activity.inCall(activity.allContacts.get(i)))
	                              activity.checkedContacts.add(activity.allContacts.get(i));
	                          }
	                        }

	                      }
	                      // Only the full-list adapter is refreshed; the search branch refreshes
	                      // searchAdapter instead.
	                      activity.contactAdapter.notifyDataSetChanged();

	                    }
	                    else {
	                      // The selection is cleared first, so the cap test compares results
	                      // against 30 minus newNumberList and the members.
	                      activity.checkedContacts.clear();
	                      // With 5 typed numbers and 5 members the limit is 20: up to 19 results
	                      // are all taken, while 20 or more takes none and only shows the toast.
	                      if (activity.searchResults.size() < 30 - (activity.checkedContacts.size() + MutilCallAddActivity.newNumberList.size() + activity.selectedContacts.size())) {
							  for (int i = 0; i < activity.searchResults.size(); i++) {
								  // "icall" and "phone" types and members already in the call are
								  // skipped but still counted in the size check.
								  if ("icall".equals(activity.searchResults.get(i).getFirstLetter()) || "phone".equals(activity.searchResults.get(i).getFirstLetter())
										  || activity.inCall(activity.searchResults.get(i)))
								  {
									  continue;
								  }
	                        activity.checkedContacts.add(activity.searchResults.get(i));
	                      }
	                      // searchPickedAll is set only when the search results fitted.
	                      activity.searchPickedAll = true;
	                      } else {
	                        Toast.makeText(activity.context, "人数已达上限", Toast.LENGTH_SHORT).show();
	                      }
	                      activity.searchAdapter.notifyDataSetChanged();
	                    }

	                    /**
	                     * 显示当前选择人数
	                     */
	                    activity.peopleNumberText.setText("当前选择  " + (activity.checkedContacts.size()+MutilCallAddActivity.newNumberList.size()) + " / 30人");
	  }

}
