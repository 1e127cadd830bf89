/*
 * Hands each deletion request to a ConfirmDialog and closes itself, so only the confirm stays on
 * screen. The OK listeners are attached after the confirm is shown and reach the CalllogCallback
 * through this dialog's package-private field. A skin background replaces the layout's own when
 * dialog_delete_bg.jpg exists in the current skin folder.
 */
package com.lorvario.icall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.icall.R;
import com.lorvario.icall.calllog.CalllogCallback;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

/**
 * Menu with delete-one and clear-all rows. Each row opens a ConfirmDialog whose OK forwards to
 * deleteCallback.
 */
public class CallLogDeleteDialog extends Dialog implements View.OnClickListener {

	private static int theme = R.style.dialog_activity;
	private Context context;
	private LinearLayout dialogLayout;
	private LinearLayout deleteLayout;
	private LinearLayout clearLayout;
	/**
	 * Set only by the two-argument constructor. The OK listeners call it directly, so it must be
	 * non-null before OK can be tapped.
	 */
	CalllogCallback deleteCallback;

	public CallLogDeleteDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	public CallLogDeleteDialog(Context context, CalllogCallback deleteCallback) {
		super(context, theme);
		this.context = context;
		this.deleteCallback = deleteCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);

		deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
		clearLayout = (LinearLayout) findViewById(R.id.ll_clear);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		deleteLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		
		applySkin();
	}

	private void applySkin() {
		int curSkin = PrefsHelper.getInstance(this.context).getIntOrDefault("curSkin", 1);
		String filePath = Environment.getExternalStorageDirectory() + "/icall/skin/"
				+ curSkin + "/";
		if (new File(filePath + "dialog_delete_bg.jpg").exists()) {
			dialogLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable("dialog_delete_bg.jpg",curSkin));
		}
	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_delete:
			ConfirmDialog confirmDialog = new ConfirmDialog(context,
					context.getString(R.string.delete_one_item));
			// show() runs the confirm's onCreate, which creates its OK button. getOkButton below
			// returns null until then, so this order matters.
			confirmDialog.show();
			// This menu closes right away. The confirm dialog outlives it, and its listener keeps
			// a reference to this dialog to reach deleteCallback.
			this.dismiss();
			// Replaces the OK listener that ConfirmDialog set on itself. The confirm's own onClick
			// ignores OK, so this listener is its only action.
			confirmDialog.getOkButton().setOnClickListener(
					new CallLogDeleteOneListener(CallLogDeleteDialog.this, confirmDialog));

			
			break;
		case R.id.ll_clear:
			ConfirmDialog confirmDialog2 = new ConfirmDialog(context,
					context.getString(R.string.delete_all));
			confirmDialog2.show();
			this.dismiss();
			// Same pattern for clear-all, with the listener calling onClearAll.
			confirmDialog2.getOkButton().setOnClickListener(
					new CallLogDeleteAllListener(CallLogDeleteDialog.this, confirmDialog2));
			
			break;
		}

	}

}
