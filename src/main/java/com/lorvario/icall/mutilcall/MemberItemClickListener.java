/*
 * Click handler bound to one member cell of the calling screen's grid, holding that cell's
 * position and contact.
 */
package com.lorvario.icall.mutilcall;

import android.view.View;

import com.lorvario.icall.contact.bean.ContactBean;

class MemberItemClickListener implements View.OnClickListener {
	final MutilCallingActivity.MemberGridAdapter adapter;
	private final int position;
	private final ContactBean contact;

	MemberItemClickListener(MutilCallingActivity.MemberGridAdapter adapter, int position,
			ContactBean contact) {
		this.adapter = adapter;
		this.position = position;
		this.contact = contact;
		
	}

	@Override
	public void onClick(View v) {
		adapter.activity.selectedIndex = position;
		// Status 4 selects layout mode 3 and any other status selects mode 2; the adapter redraw
		// then reflects the new selectedIndex.
		if (contact.getStatus() == 4) {
			adapter.activity.updateLayoutMode(3);
		} else {
			adapter.activity.updateLayoutMode(2);
		}

		adapter.notifyDataSetChanged();
	}
}
