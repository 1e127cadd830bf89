/*
 * Opens search mode by hiding the title and both title-bar buttons and showing the search layout;
 * SearchCloseListener reverses these same changes.
 */
package com.lorvario.icall.contactcall;

import android.view.View;

import com.lorvario.icall.R;

	class SearchButtonListener implements View.OnClickListener {

		private final View rootView;
		
		final ContactListFragment fragment ;

		SearchButtonListener(ContactListFragment fragment,View  rootView) {
			this.fragment = fragment  ;
			this.rootView=rootView;
		}
		
		@Override
		public void onClick(View v) {
			
			
			 fragment.titleText.setVisibility(View.GONE);
			 // The buttons are found through the root view passed in, the fragment's kept root.
			 rootView.findViewById(R.id.btn_search).setVisibility(View.GONE);
			 rootView.findViewById(R.id.btn_add_contact).setVisibility(View.GONE);
			 rootView.findViewById(R.id.contact_search_layout).setVisibility(View.VISIBLE);
			
		}
	}
