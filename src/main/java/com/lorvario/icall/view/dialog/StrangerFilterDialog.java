/*
 * Edits the stranger-search filter (age, distance and sex) plus a do-not-disturb switch. onCreate
 * loads the saved choices into selectedAge, selectedDistance and selectedSex. Taps change only
 * these fields and the views; OK writes all three back, while Cancel drops them. Age and distance
 * are picked in a ChoiceDialog whose dismiss listener is given this dialog. The disturb box
 * differs: each tap sends a request through FilterResultHandler and saves the preference at once.
 */
package com.lorvario.icall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

public class StrangerFilterDialog extends Dialog implements View.OnClickListener {

	private static int theme = R.style.dialog_activity;
	private String label;
	private String hint;
	private Button okButton;

	private Button ageButton;

	private Button distanceButton;
	TextView ageText;
	TextView distanceText;
	/**
	 * Package-private, like ageText, distanceText and the selected indexes, so the dismiss
	 * listeners in this package can reach them.
	 */
	String[] ageItems;
	String[] distanceItems;
	private CheckBox checkBoxOne;
	private CheckBox checkBoxTwo;
	private CheckBox disturbCheckBox;
	private LinearLayout dialogLayout;
	private LinearLayout maleLayout;
	private LinearLayout femaleLayout;
	/**
	 * Indexes into ageItems and distanceItems; -1 means nothing is saved or picked.
	 */
	int selectedAge = -1;
	int selectedDistance = -1;
	// 1 = male, 0 = female, 2 = none selected
	private int selectedSex = 2;
	/**
	 * Bound to the Looper of the thread that builds the dialog, which must have one.
	 */
	private Handler handler = new FilterResultHandler(this);

	public Button getOkButton() {
		return okButton;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	Context context;
	private Button cancelButton;
	LoadingDialog loadingDialog;
	public StrangerFilterDialog(Context context) {
		super(context, theme);
		this.context = context;
	}

	public StrangerFilterDialog(Context context, String text) {
		super(context, theme);
		this.context = context;
		// Unlike the one-argument form, this also keeps touches outside from closing the dialog.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_select);
		// The arrays must be loaded before initViews, which turns saved indexes into their labels.
		ageItems = context.getResources().getStringArray(R.array.age_arrays);
		distanceItems = context.getResources().getStringArray(
				R.array.distance_arrays);
		selectedAge = PrefsHelper.getInstance(context).getIntOrDefault(
				"icall_ages", -1);
		selectedDistance = PrefsHelper.getInstance(context).getIntOrDefault(
				"icall_distances", -1);
		selectedSex = PrefsHelper.getInstance(context).getIntOrDefault(
				"icall_sex", 2);
		// initViews must run first, because applySkin uses dialogLayout and okButton, which
		// initViews looks up.
		initViews();
		applySkin();
	}

	private void applySkin() {
		int curSkin = PrefsHelper.getInstance(context).getIntOrDefault("curSkin", 1);
		String filePath = Environment.getExternalStorageDirectory() + "/icall/skin/"
				+ curSkin + "/";
		if (new File(filePath + "dialog_select_bg.jpg").exists()) {
			dialogLayout.setBackgroundDrawable(CommonUtils.getSkinDrawable("dialog_select_bg.jpg",curSkin));
			okButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(CommonUtils.getSkinDrawable("btn_select_ok.png", curSkin), CommonUtils.getSkinDrawable("btn_select_ok_h.png", curSkin)));
		}
	}

	private void initViews() {
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton =(Button) findViewById(R.id.btn_cancel);
		ageButton =(Button) findViewById(R.id.btn_age);
		distanceButton = (Button) findViewById(R.id.btn_arround);
		cancelButton.setOnClickListener(this);
		ageButton.setOnClickListener(this);
		distanceButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		ageText = (TextView) findViewById(R.id.tv_age);
		distanceText = (TextView) findViewById(R.id.tv_arround);
		maleLayout = (LinearLayout) findViewById(R.id.ll_male);
		femaleLayout = (LinearLayout) findViewById(R.id.ll_female);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		disturbCheckBox = (CheckBox) findViewById(R.id.cb_disturb);
		disturbCheckBox.setChecked(PrefsHelper.getInstance(context)
				.getBooleanOrDefault("icall_disturb", false));
		disturbCheckBox.setOnClickListener(this);
		// The sex backgrounds follow the saved preference, the same value just copied into
		// selectedSex. A value of 2 highlights neither, 1 highlights male, and anything else
		// highlights female.
		if (PrefsHelper.getInstance(context).getIntOrDefault("icall_sex", 2) == 2) {
			maleLayout.setBackgroundResource(R.drawable.male);
			femaleLayout.setBackgroundResource(R.drawable.female);
		} else if (PrefsHelper.getInstance(context).getIntOrDefault(
				"icall_sex", 2) == 1) {
			maleLayout.setBackgroundResource(R.drawable.male_h);
			femaleLayout.setBackgroundResource(R.drawable.female);
		} else {
			maleLayout.setBackgroundResource(R.drawable.male);
			femaleLayout.setBackgroundResource(R.drawable.female_h);
		}
		System.out.println("age =="
				+ PrefsHelper.getInstance(context).getIntOrDefault("icall_ages",
						-1));
		System.out
				.println("distance =="
						+ PrefsHelper.getInstance(context).getIntOrDefault(
								"icall_distances", -1));
		// A saved index is shown as its label, e.g. icall_ages 2 shows ageItems[2]. The index must
		// lie inside the array or this throws.
		if (PrefsHelper.getInstance(context)
				.getIntOrDefault("icall_ages", -1) != -1)
			ageText.setText(ageItems[PrefsHelper.getInstance(context)
					.getIntOrDefault("icall_ages", -1)]);
		if (PrefsHelper.getInstance(context).getIntOrDefault("icall_distances",
				-1) != -1)
			distanceText
					.setText(distanceItems[PrefsHelper.getInstance(context)
							.getIntOrDefault("icall_distances", -1)]);

	}

	@Override
	public void dismiss() {
		if (this != null)
			super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_ok:
			// All three choices are saved only here, so Cancel or Back leaves the preferences as
			// they were.
			PrefsHelper.getInstance(context).putIntAndCommit("icall_ages",
					selectedAge, true);
			PrefsHelper.getInstance(context).putIntAndCommit("icall_distances",
					selectedDistance, true);
			PrefsHelper.getInstance(context).putIntAndCommit("icall_sex",
					selectedSex, true);
			this.dismiss();
			break;

		case R.id.ll_male:
			// Sex works as a three-state toggle. With none selected (2), a male tap selects 1 and
			// a second tap returns to 2. While female (0) is selected, the male tap does nothing,
			// so female must be cleared first.
			if (selectedSex == 0) {
			} else if (selectedSex == 1) {
				maleLayout.setBackgroundResource(R.drawable.male);
				selectedSex = 2;
			} else {
				maleLayout.setBackgroundResource(R.drawable.male_h);
				selectedSex = 1;
			}
			break;
		case R.id.ll_female:
			// Mirror of the male case: from 2 a tap selects 0, from 0 it clears to 2, and while
			// male is selected the tap is ignored.
			if (selectedSex == 1) {

			} else if (selectedSex == 0) {
				femaleLayout.setBackgroundResource(R.drawable.female);
				selectedSex = 2;
			} else {
				femaleLayout.setBackgroundResource(R.drawable.female_h);
				selectedSex = 0;
			}
			break;
		case R.id.btn_age:
			ChoiceDialog choiceDialog = new ChoiceDialog(context, ageItems);
			// Math.max turns -1 into 0, so with nothing saved the picker starts on the first row.
			choiceDialog.setSelectedIndex(Math.max(selectedAge, 0));
			choiceDialog.show();
			// Set after show() but before any tap, since the picker closes only on user action.
			// The listener is given both this dialog and the picker.
			choiceDialog.setOnDismissListener(new AgeDismissListener(
					StrangerFilterDialog.this, choiceDialog));
			break;

		case R.id.btn_arround:
			ChoiceDialog choiceDialog2 = new ChoiceDialog(context,
					distanceItems);
			choiceDialog2.setSelectedIndex(Math.max(selectedDistance, 0));
			choiceDialog2.show();
			choiceDialog2
					.setOnDismissListener(new DistanceDismissListener(
							StrangerFilterDialog.this, choiceDialog2));
			break;
		case R.id.cb_disturb:
			// CheckBox toggles before calling the click listener, so isChecked is already the new
			// state. Checked sends "1" and unchecked sends "0".
			if (disturbCheckBox.isChecked()) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.show();
				ApiRequests.startRefusedToBeSearched(context, "86"
						+ ICallApplication.phoneNumber, "1", handler);
				// The preference is written right away, before the server replies and regardless
				// of a later Cancel.
				PrefsHelper.getInstance(context).putBooleanAndCommit(
						"icall_disturb", true, true);
			} else {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.show();
				ApiRequests.startRefusedToBeSearched(context, "86"
						+ ICallApplication.phoneNumber, "0", handler);
				PrefsHelper.getInstance(context).putBooleanAndCommit(
						"icall_disturb", false, true);
			}
			break;
		}

	}

}
