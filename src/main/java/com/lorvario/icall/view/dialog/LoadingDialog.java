/*
 * A ProgressDialog with its own layout and a single message line, shown while requests run, e.g.
 * by CallListDialog and StrangerFilterDialog.
 */
package com.lorvario.icall.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvario.icall.R;

public class LoadingDialog extends ProgressDialog {
	private static int theme = R.style.dialog;
	private TextView messageView;
	private String message = "正在加载...";

	public LoadingDialog(Context context) {
		super(context, theme);
		// Touches outside do not close it, but Back still cancels it, as dialogs are cancelable by
		// default.
		setCanceledOnTouchOutside(false);
	}

	public LoadingDialog(Context context, String message) {
		super(context, theme);
		this.message = message;
		setCanceledOnTouchOutside(false);
	}

	public void updateMessage(String msg) {
		// messageView exists only after onCreate. Calls before the first show() change nothing,
		// and the constructor's message is shown instead.
		if (messageView != null)
			messageView.setText(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogressdialog);
		messageView = (TextView) findViewById(R.id.define_progress_msg);
		messageView.setText(message);
	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

}
