/*
 * A two-button prompt whose text is always the not_online string resource. Cancel closes it, but
 * OK has no action here. A caller must call show() to create the buttons and then attach its own
 * listener through getOkButton(). Skin images replace the background and OK button when
 * dialog_approach_bg.jpg exists in the current skin folder.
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

public class MatchDialog extends Dialog implements View.OnClickListener {

	private static int theme = R.style.dialog_activity;
	private Context context;
	private LinearLayout dialogLayout;
	private TextView messageView;
	private String message;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Null until onCreate runs on the first show().
	 */
	public Button getOkButton() {
		return okButton;
	}

	/**
	 * Only swaps the field, as setCancelButton does. The layout's button is unchanged, and
	 * onCreate reassigns the field to the inflated button.
	 */
	public void setOkButton(Button okButton) {
		this.okButton = okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public void setCancelButton(Button cancelButton) {
		this.cancelButton = cancelButton;
	}

	public MatchDialog(Context context, String message) {
		super(context, theme);
		this.context = context;
		this.message = message;
	}

	public MatchDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_approach);

		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton =  (Button) findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		messageView = (TextView) findViewById(R.id.tv_delete);
		messageView.setText(context.getString(R.string.not_online));
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		
		applySkin();
	}

	private void applySkin() {
		int curSkin = PrefsHelper.getInstance(this.context).getIntOrDefault("curSkin", 1);
		String filePath = Environment.getExternalStorageDirectory() + "/icall/skin/"
				+ curSkin + "/";
		if (new File(filePath + "dialog_approach_bg.jpg").exists()) {
			dialogLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable("dialog_approach_bg.jpg",curSkin));
			okButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(CommonUtils.getSkinDrawable("btn_select_ok.png", curSkin), CommonUtils.getSkinDrawable("btn_select_ok_h.png", curSkin)));
		}
	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only Cancel is handled. Both buttons share this listener until a caller replaces OK's.
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;

		}

	}
}
