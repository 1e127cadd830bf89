/*
 * Shows a message with OK and Cancel buttons. Cancel closes the dialog here, but OK has no action
 * of its own. Callers therefore call show() first, which creates the buttons, and then put their
 * own listener on getOkButton(). When the current skin folder holds dialog_delete_confirm_bg.jpg,
 * the background and OK button images come from it.
 */
package com.lorvario.icall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private static int theme = R.style.dialog_activity;
	private Context context;
	private TextView messageView;
	private String message;
	private LinearLayout dialogLayout;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Null until onCreate has run, which happens on the first show().
	 */
	public Button getOkButton() {
		return okButton;
	}

	public void setOkButton(Button okButton) {
		this.okButton = okButton;
	}

	public ConfirmDialog(Context context, String message) {
		super(context, theme);
		this.context = context;
		this.message = message;
	}

	public ConfirmDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_delete_confirm);

		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton =  (Button) findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		messageView = (TextView) findViewById(R.id.tv_delete);
		messageView.setText(message);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		
		applySkin();
	}

	private void applySkin() {
		int curSkin = PrefsHelper.getInstance(this.context).getIntOrDefault("curSkin", 1);
		String filePath = Environment.getExternalStorageDirectory() + "/icall/skin/"
				+ curSkin + "/";
		if (new File(filePath + "dialog_delete_confirm_bg.jpg").exists()) {
			dialogLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable("dialog_delete_confirm_bg.jpg",curSkin));
			// OK gets a two-state drawable built from btn_select_ok.png and btn_select_ok_h.png in
			// the same skin folder; Cancel keeps the layout's look.
			okButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(CommonUtils.getSkinDrawable("btn_select_ok.png", curSkin), CommonUtils.getSkinDrawable("btn_select_ok_h.png", curSkin)));
		}
	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

	/**
	 * Only Cancel is handled. A tap on OK with no caller listener leaves the dialog open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;

		}

	}
}
