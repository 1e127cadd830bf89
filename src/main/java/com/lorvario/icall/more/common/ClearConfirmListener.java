/*
 * Handles the confirm button of the clear-all dialog for local recordings. It deletes the files
 * behind the list, then empties the shared list and shows the empty view.
 */
package com.lorvario.icall.more.common;

import android.view.View;
import android.widget.Toast;

import com.lorvario.icall.view.dialog.ConfirmDialog;

class ClearConfirmListener implements View.OnClickListener{
	final RecordsClearListener clearListener;
	private final ConfirmDialog dialog;

	ClearConfirmListener(RecordsClearListener recordsClearListener,ConfirmDialog dialog) {
		this.clearListener = recordsClearListener;
		this.dialog =dialog;
	}

	@Override
	public void onClick(View v) {
		
		// With no records only a toast is shown; the dialog closes either way.
		if (clearListener.fragment.records.size() !=0) {
			
			// Deletes every listed file that is still on disk. The list is cleared only after the
			// loop, so the indices stay valid while iterating.
			for(int i =0;i<clearListener.fragment.records.size();i++){
				if (clearListener.fragment.records.get(i).getFile().exists()) {
					clearListener.fragment.records.get(i).getFile().delete();
				}
			}
			clearListener.fragment.records.clear();
			// The adapter holds this same list object, so notifying it is enough to redraw it
			// empty.
			clearListener.fragment.adapter.notifyDataSetChanged();
			clearListener.fragment.emptyView.setVisibility(View.VISIBLE);
		}else{
			
			Toast.makeText(clearListener.fragment.getActivity(), "暂无录音记录", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
			
	}
	
}
