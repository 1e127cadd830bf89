/*
 * Opens the system editor for a new raw contact by sending an ACTION_INSERT intent of the
 * raw-contact directory type from the contacts activity.
 */
package com.lorvario.icall.contact;

import android.content.Intent;
import android.view.View;

/**
 * 打开系统新建联系人界面
 */
class AddContactClickListener implements View.OnClickListener {

	final ContactActivity activity;

	AddContactClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/raw_contact");
		activity.startActivity(intent);
	}
}
