/*
 * Click listener that only finishes the EditInfoActivity it was built with, closing that screen.
 */
package com.lorvario.icall.login;

import android.view.View;

/**
 * 关闭按钮
 *
 */
class EditInfoCloseListener implements View.OnClickListener {
	final EditInfoActivity editInfoActivity;

	EditInfoCloseListener(EditInfoActivity editInfoActivity) {
		this.editInfoActivity = editInfoActivity;
	}

	@Override
	public void onClick(View v) {
		editInfoActivity.finish();
	}
}
