/*
 * Starts the calling screen for the number of the record it was created with, passed as the
 * "phonenumber" extra.
 */
package com.lorvario.icall.calllog.adapter;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.contact.bean.ContactCallBean;
import com.lorvario.icall.others.CallingActivity;

/**
 * 电话回拨
 */
class DialClickListener implements View.OnClickListener{
		/**
		 * Supplies only the context used to build and start the intent.
		 */
		final CallHistroySimpleAdapter adapter;
		private final ContactCallBean bean;

		DialClickListener(CallHistroySimpleAdapter adapter, ContactCallBean bean) {
			this.adapter=adapter;
			this.bean=bean;
		}

		@Override
		public void onClick(View v) {
			Intent dialIntent=new Intent(adapter.context,CallingActivity.class);
			dialIntent.putExtra("phonenumber", bean.getNumber());
			adapter.context.startActivity(dialIntent);
		}
	
	}
