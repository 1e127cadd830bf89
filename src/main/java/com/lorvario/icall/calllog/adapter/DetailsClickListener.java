/*
 * Opens the details screen for one row, passing all of its records as a parcelable list extra
 * under the key "contantbean".
 */
package com.lorvario.icall.calllog.adapter;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.calllog.CalllogDetailsActivity;

import java.util.ArrayList;
import java.util.List;

class DetailsClickListener implements View.OnClickListener{
	final CallHistroySimpleAdapter adapter;
	private final List records;

	DetailsClickListener(CallHistroySimpleAdapter adapter, List records) {
		this.adapter=adapter;
		this.records=records;
	}

	@Override
	public void onClick(View v) {
		Intent intent= new Intent(adapter.context,CalllogDetailsActivity.class);
		// The raw cast needs records to be an ArrayList whose items are Parcelable; otherwise this
		// throws at runtime or when the intent is sent.
		intent.putParcelableArrayListExtra("contantbean", (ArrayList) records);
		adapter.context.startActivity(intent);
		
	}
	
}
