/*
 * Deletes one row's records after the delete dialog confirms, choosing the store by each record's
 * call type, or starts a full clear.
 */
package com.lorvario.icall.calllog.adapter;

import android.provider.CallLog;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.calllog.CalllogCallback;
import com.lorvario.icall.contact.bean.ContactCallBean;
import com.valriren.smartphone.Engine;

import java.util.List;

class DeleteCallback implements CalllogCallback {
	final DeleteLongClickListener listener;
	private final List records;

	DeleteCallback(DeleteLongClickListener listener, List records) {
		this.listener=listener;
		this.records=records;
	}

	@Override
	public void onDeleteOne() {
		for (ContactCallBean bean : (List<ContactCallBean>)records ) {
			// Type 10 marks a system call-log entry, deleted by its _ID; type 20 marks an entry of
			// the Engine history service. Records of any other type stay in their store, but the
			// group is still removed from the lists.
			if (bean.getCallType()==10) {
				System.out.println("LOCAL_RECORD");
				System.out.println(" bean.get_id()=="+bean.getCallLogId());
				listener.adapter.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
						CallLog.Calls._ID + "=?",
						new String[] { bean.getCallLogId() });
			}else if (bean.getCallType()==20) {
				System.out.println("SOFT_RECORD");
				System.out.println("bean.getEvent()=="+bean.getHistoryEvent());
				Engine.getInstance().getHistoryService().deleteEvent(bean.getHistoryEvent());
			}
		}
		// Removes the first group that equals this list, from the shown and the full list.
		listener.adapter.groups.remove(records);
		ICallApplication.contactGroups.remove(records);
		listener.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClearAll() {
		// When clear-all is confirmed, the history in both stores is wiped.
		listener.adapter.startClearTask();
	}

}
