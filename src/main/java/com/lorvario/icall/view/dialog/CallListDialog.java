/*
 * Offers three ways to call phoneNumber and opens the call screen for the chosen one. The direct
 * and call-back rows close the dialog at once and start CallingOutActivity, which gets the mode
 * only from the prefix put before the number. The p2p row keeps the dialog open, shows a
 * LoadingDialog and asks the server for the callee's account state. CallListHandler then receives
 * the reply and decides whether and how to call. Skin images from external storage replace the
 * layout's backgrounds when they are present.
 */
package com.lorvario.icall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.call.CallingOutActivity;
import com.lorvario.icall.contactcall.DialFragment;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

public class CallListDialog extends Dialog implements View.OnClickListener {
	private static int theme = R.style.dialog_activity;
	/**
	 * Package-private, like phoneNumber and loadingDialog, because CallListHandler reads them when
	 * the account-state reply arrives.
	 */
	Context context;
	/**
	 * Created with the dialog, so it is bound to the Looper of the constructing thread, which must
	 * have one; replies are delivered on that thread.
	 */
	private Handler handler = new CallListHandler(this);
	private LinearLayout p2pLayout;
	private LinearLayout directLayout;
	private LinearLayout callBackLayout;
	private Button cancelButton;
	String phoneNumber;
	private LinearLayout titleLayout;
	private LinearLayout contentLayout;
	LoadingDialog loadingDialog;

	public CallListDialog(Context context, String phoneNumber) {
		super(context, theme);
		this.phoneNumber = phoneNumber;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_call_list);
		p2pLayout = (LinearLayout) findViewById(R.id.ll_p2p);
		directLayout = (LinearLayout) findViewById(R.id.ll_direct);
		callBackLayout = (LinearLayout) findViewById(R.id.ll_call_back);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		p2pLayout.setOnClickListener(this);
		directLayout.setOnClickListener(this);
		callBackLayout.setOnClickListener(this);
		// The p2p request sends the user's own number, so the app-wide static is filled from the
		// USERNAME2 preference when it is null or empty.
		if (ICallApplication.phoneNumber == null
				|| ICallApplication.phoneNumber.equals("")) {
			ICallApplication.phoneNumber = PrefsHelper.getInstance(
					context.getApplicationContext()).getString("USERNAME2");
		}
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);

		applySkin();
	}

	private void applySkin() {
		int curSkin = PrefsHelper.getInstance(context).getIntOrDefault(
				"curSkin", 1);
		String filePath = Environment.getExternalStorageDirectory()
				+ "/icall/skin/" + curSkin + "/";
		// The title image is the test for the whole skin. When it exists in, for example,
		// <external storage>/icall/skin/1/ for curSkin 1, the title, content and cancel
		// backgrounds all come from that folder; otherwise the layout's own backgrounds stay.
		if (new File(filePath + "call_dialog_title.png").exists()) {
			titleLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable(
					"call_dialog_title.png", curSkin));
			contentLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable(
					"call_dialog_content.jpg", curSkin));
			cancelButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(CommonUtils.getSkinDrawable(
							"call_dialog_cancel.png", curSkin), context
							.getResources().getDrawable(R.drawable.btn_cancel_h)));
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
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.ll_p2p:
			loadingDialog = new LoadingDialog(context);
			loadingDialog.show();
			// Both numbers get the "86" prefix, e.g. 12345 becomes 8612345. The dialog stays open
			// until the handler acts on the reply.
			ApiRequests.startGetStateOfAccount(context,
					"86" + ICallApplication.phoneNumber, "86" + phoneNumber,
					handler);
			break;
		case R.id.ll_direct:
			this.dismiss();
			// Clears the dial pad's static text field before the call screen opens.
			DialFragment.dialNumber.setText("");
			callIntent = new Intent(context, CallingOutActivity.class);
			callIntent.putExtra("phonenumber", phoneNumber);
			context.startActivity(callIntent);

			break;
		case R.id.ll_call_back:
			this.dismiss();
			DialFragment.dialNumber.setText("");
			callIntent = new Intent(context, CallingOutActivity.class);
			// Call-back passes the same extra with "6686" in front, e.g. 12345 becomes 668612345.
			callIntent.putExtra("phonenumber",
					"6686" + phoneNumber);
			context.startActivity(callIntent);
			break;
		}

	}

}
