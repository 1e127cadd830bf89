/*
 * Receives item clicks from the search result list; taps on result rows are handled by the click
 * listeners ContactAdapter sets on each row.
 */
package com.lorvario.icall.contactcall;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ContactListFragment fragment ;
	 
	ContactItemClickListener(ContactListFragment fragment) {
		this.fragment = fragment  ;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		
	}

	  

}
