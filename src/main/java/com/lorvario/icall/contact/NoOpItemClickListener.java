/*
 * Search-result clicks do nothing here; each row's own listeners from ContactAdapter.getView still
 * handle calling and inviting.
 */
package com.lorvario.icall.contact;

import android.view.View;
import android.widget.AdapterView;

/**
 * 把联系人搜索列表设置为无操作，只展示结果
 */
class NoOpItemClickListener implements AdapterView.OnItemClickListener {
	
	final ContactActivity activity;
	
	NoOpItemClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
