/*
 * Menu of account actions whose taps reach the hosting activity as a number through
 * OnSelectionListener. onAttach takes the activity as that listener, and bindViews wires each of
 * the five entries to this fragment's onClick. onClick then maps the tapped entry to a number from
 * 1 to 5. The back button closes the whole activity, and applySkin restyles the title bar when a
 * skin is present.
 */
package com.lorvario.icall.more.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.skin.SkinFragment;

public class AccountManagementFragment extends SkinFragment implements
		View.OnClickListener {

	private TextView titleText;

	private LinearLayout accountInfoLayout;
	private LinearLayout modifyPwdLayout;
	private LinearLayout findPwdLayout;
	private LinearLayout changeAccountLayout;
	private LinearLayout bindAccountLayout;

	/**
	 * Set in onAttach from the host activity. It must be set before any entry is tapped, because
	 * onClick calls it directly.
	 */
	private OnSelectionListener listener;

	private RelativeLayout titleBar;
	private ImageView backImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_account_management,
				container, false);

		bindViews(view);

		return view;
	}

	private void bindViews(View view) {

		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setText("");

		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(
				new AccountManagementBackListener(this));

		accountInfoLayout = (LinearLayout) view
				.findViewById(R.id.ll_account_info);
		modifyPwdLayout = (LinearLayout) view.findViewById(R.id.ll_modify_pwd);
		findPwdLayout = (LinearLayout) view.findViewById(R.id.ll_find_pwd);
		changeAccountLayout = (LinearLayout) view
				.findViewById(R.id.ll_change_account);
		bindAccountLayout = (LinearLayout) view
				.findViewById(R.id.ll_bind_account);

		accountInfoLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		findPwdLayout.setOnClickListener(this);
		changeAccountLayout.setOnClickListener(this);
		bindAccountLayout.setOnClickListener(this);
		
		titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
		backImage = (ImageView) view.findViewById(R.id.img_back);

	}

	@Override
	public void onClick(View view) {

		// index of the chosen entry, reported to the host activity
		int selection = 0;

		// ll_account_info gives 1, ll_modify_pwd 2, ll_find_pwd 3, ll_change_account 4 and
		// ll_bind_account 5. Any other id leaves 0, and that 0 is still reported.
		switch (view.getId()) {

		case R.id.ll_account_info:
			selection = 1;
			break;

		case R.id.ll_modify_pwd:
			selection = 2;
			break;

		case R.id.ll_find_pwd:
			selection = 3;
			break;

		case R.id.ll_change_account:
			selection = 4;
			break;

		case R.id.ll_bind_account:
			selection = 5;
			break;

		}

		listener.onSelected(selection);

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// If the activity does not implement OnSelectionListener, the ClassCastException is
		// printed and listener stays null, so the first tap would throw NullPointerException.
		try {
			listener = (OnSelectionListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void applySkin() {

		// Styles only when the skin supplies title_bar.png. The title colour comes from the
		// header_font_color config entry and is parsed with Color.parseColor.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "header_font_color")));
		}
	}

}
