/*
 * Opens a local recording in an external audio player by sending an ACTION_VIEW intent for the
 * item's file.
 */
package com.lorvario.icall.more.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvario.icall.more.common.model.RecordItem;

class PlayClickListener implements View.OnClickListener{
	final RecordListFragment.RecordsAdapter adapter;
	private final RecordItem item;

	PlayClickListener(RecordListFragment.RecordsAdapter adapter,RecordItem item) {
		this.adapter = adapter;
		this.item=item;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(Uri.parse("file://" + item.getAudioUrl()),
				"audio/*");
		adapter.getFragment().startActivity(intent);
	}
	
	
}
