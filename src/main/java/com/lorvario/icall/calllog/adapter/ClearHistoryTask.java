/*
 * Wipes the call history in both stores off the UI thread: the history service held by Engine and
 * the system call log. A loading dialog is shown before the work starts and dismissed once the
 * in-memory lists are emptied.
 */
package com.lorvario.icall.calllog.adapter;

import android.os.AsyncTask;
import android.provider.CallLog;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.valriren.smartphone.Engine;

class ClearHistoryTask extends AsyncTask<Void, Void, Void> {
	LoadingDialog progressDialog ;
	final CallHistroySimpleAdapter adapter;

	ClearHistoryTask(CallHistroySimpleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		Engine.getInstance().getHistoryService().clear();
		// Null selection and arguments delete every row of the system call log.
		adapter.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null,
				null);
		return null;
	}

	@Override
	protected void onPreExecute() {
		// Created on the UI thread before the background work, so onPostExecute can dismiss it.
		progressDialog = new LoadingDialog(adapter.context);
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread, where the shown and the full list are emptied and the adapter
		// change announced.
		adapter.groups.clear();
		ICallApplication.contactGroups.clear();
		adapter.notifyDataSetChanged();
		progressDialog.dismiss();
		super.onPostExecute(result);
	}
	
	
}
