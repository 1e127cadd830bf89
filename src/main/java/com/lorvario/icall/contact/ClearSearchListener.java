/*
 * Handles taps on the search clear button in two stages. With text present it empties the box, and
 * the activity's SearchTextWatcher then restores the full list. With the box already empty it
 * leaves search mode, undoing SearchModeListener.
 */
package com.lorvario.icall.contact;

import android.text.TextUtils;
import android.view.View;

import com.lorvario.icall.R;

/**
 * 清理搜索条件，或退出搜索模式
 */
class ClearSearchListener implements View.OnClickListener {
	
	final ContactActivity activity;
	
	ClearSearchListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if(!TextUtils.isEmpty(activity.searchEdit.getText().toString())){
			activity.searchEdit.setText("");
			activity.emptyView.setVisibility(View.GONE);
		}else{
			activity.emptyView.setVisibility(View.GONE);
			activity.titleView.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.contact_search_layout).setVisibility(View.GONE);
		}
	}
}
