/*
 * Call-log adapter for DialFragment's filtered groups. A number click writes into the shared
 * static dialNumber field, which fires DialTextWatcher and re-filters the list to that number.
 */
package com.lorvario.icall.contactcall;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;

import com.lorvario.icall.calllog.adapter.CallHistroySimpleAdapter;
import com.lorvario.icall.contact.bean.ContactCallBean;

import java.util.List;

/**
 * 基础通话记录适配器
 * 
 */
class FilteredCallLogAdapter extends CallHistroySimpleAdapter {

	final DialFragment dialFragment;

	FilteredCallLogAdapter(DialFragment dialFragment,
			List<List<ContactCallBean>> contactGroups, String searchText,
			Context context) {
		super(contactGroups, searchText, context);
		this.dialFragment = dialFragment;
	}

	@Override
	public void onNumberClick(String dialNumber) {
		DialFragment.dialNumber.setText(dialNumber);
		Editable text = DialFragment.dialNumber.getText();
		// The cursor moves to the end, so the next key press appends to the clicked number.
		if (text instanceof Spannable) {
			Spannable spannable = (Spannable) text;
			Selection.setSelection(spannable, text.length());
		}
	}

}
