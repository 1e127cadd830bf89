/*
 * Opens the system editor for a new raw contact by sending an ACTION_INSERT intent from the
 * hosting fragment, so any result would come back to that fragment.
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.view.View;

/**
 * 打开系统新建联系人界面
 */
class AddContactListener implements View.OnClickListener {

	final ContactListFragment fragment;

	AddContactListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/raw_contact");
		fragment.startActivity(intent);
	}
}
