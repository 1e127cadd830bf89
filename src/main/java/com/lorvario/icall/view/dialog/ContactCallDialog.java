/*
 * Lets the user call phoneNumber directly or by call-back. Each choice closes the dialog and
 * starts CallingOutActivity with the number, either as is or prefixed with "6686"; the Cancel row
 * only closes the dialog. Unlike CallListDialog, there is no p2p path and no server request, and
 * the dial pad text is not touched.
 */
package com.lorvario.icall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.call.CallingOutActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

public class ContactCallDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.dialog_activity;
	private Context context;
	private LoadingDialog loadingDialog;
	private LinearLayout directLayout;
	private LinearLayout callBackLayout;
	private LinearLayout cancelLayout;
	private String phoneNumber;
	private LinearLayout titleLayout;
	private LinearLayout contentLayout;

	public ContactCallDialog(Context context, String phoneNumber) {
		super(context, theme);
		this.phoneNumber = phoneNumber;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_contact_call);

		directLayout = (LinearLayout) findViewById(R.id.ll_direct);
		callBackLayout = (LinearLayout) findViewById(R.id.ll_call_back);
		cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
		directLayout.setOnClickListener(this);
		callBackLayout.setOnClickListener(this);

		// Loads the user's own number into the app-wide static from the USERNAME2 preference when
		// it is null or empty, the same fallback as CallListDialog.
		if (ICallApplication.phoneNumber == null
				|| ICallApplication.phoneNumber.equals("")) {
			ICallApplication.phoneNumber = PrefsHelper.getInstance(
					context.getApplicationContext()).getString("USERNAME2");
		}
		cancelLayout.setOnClickListener(this);

		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);

		applySkin();
	}

	private void applySkin() {
		int curSkin = PrefsHelper.getInstance(context).getIntOrDefault(
				"curSkin", 1);
		String filePath = Environment.getExternalStorageDirectory()
				+ "/icall/skin/" + curSkin + "/";
		// contact_dialog_bg.jpg is the test for the skin. When it exists, the title also takes
		// call_dialog_title.png from the same folder, e.g. <external storage>/icall/skin/2/ for
		// curSkin 2.
		if (new File(filePath + "contact_dialog_bg.jpg").exists()) {
			titleLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable(
					"call_dialog_title.png", curSkin));
			contentLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable(
					"contact_dialog_bg.jpg", curSkin));
		}
	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

	@Override
	public void onClick(View v) {
		Intent callIntent = null;
		switch (v.getId()) {
		case R.id.ll_direct:
			this.dismiss();
			callIntent = new Intent(context, CallingOutActivity.class);
			callIntent.putExtra("phonenumber", phoneNumber);
			context.startActivity(callIntent);
			break;
		case R.id.ll_call_back:
			this.dismiss();
			callIntent = new Intent(context, CallingOutActivity.class);
			// For example, 12345 becomes 668612345, the same call-back form CallListDialog sends.
			callIntent.putExtra("phonenumber",
					"6686" + phoneNumber);
			context.startActivity(callIntent);
			break;
		case R.id.ll_cancel:
			this.dismiss();
			break;

		}

	}


}
