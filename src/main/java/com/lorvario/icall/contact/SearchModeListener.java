/*
 * Enters search mode by hiding the title and the search and add buttons and showing the search
 * bar. ClearSearchListener reverses these four changes when the box is empty.
 */
package com.lorvario.icall.contact;

import android.view.View;

import com.lorvario.icall.R;

/**
 * 开启联系人搜索
 */
class SearchModeListener implements View.OnClickListener {
	
	final ContactActivity activity;
	
	SearchModeListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.titleView.setVisibility(View.GONE);
		activity.findViewById(R.id.btn_search).setVisibility(View.GONE);
		activity.findViewById(R.id.btn_add_contact).setVisibility(View.GONE);
		activity.findViewById(R.id.contact_search_layout).setVisibility(View.VISIBLE);
	}
}
