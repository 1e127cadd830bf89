/*
 * Closes search in two taps: the first clears any typed text, which brings back the full list, and
 * the second, with the field already empty, restores the title bar that SearchButtonListener hid.
 */
package com.lorvario.icall.contactcall;

import android.text.TextUtils;
import android.view.View;

import com.lorvario.icall.R;

	class SearchCloseListener implements View.OnClickListener {

		final ContactListFragment fragment ;
		private final View rootView;


		SearchCloseListener(ContactListFragment fragment,View  rootView) {
			this.fragment = fragment  ;
			this.rootView=rootView;
		}
		
		@Override
		public void onClick(View v) {
			
			
			if (!TextUtils.isEmpty( fragment.searchEdit.getText().toString() )) {
				 // setText fires SearchTextWatcher, which hides the result list and shows the full
				 // list itself.
				 fragment.searchEdit.setText("");
				 fragment.contactNoneText.setVisibility(View.GONE);
				
			}else {
			
			 fragment.contactNoneText.setVisibility(View.GONE);
			 fragment.titleText.setVisibility(View.VISIBLE);
			 rootView.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
			 rootView.findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
			 rootView.findViewById(R.id.contact_search_layout).setVisibility(View.GONE);
			}

		}
	}
