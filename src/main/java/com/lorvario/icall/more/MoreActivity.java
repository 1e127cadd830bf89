/*
 * Profile summary and menu screen. onCreate binds the views, then fills the header from
 * preferences keyed by ICallApplication.phoneNumber. Tapping the info panel opens
 * EditMyInfoActivity for a result. When that screen returns result code 40, which
 * ProfileUpdateHandler sets after a successful save, the header is reloaded. The exit button asks
 * for confirmation and gives its OK button to ExitClickListener.
 */
package com.lorvario.icall.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.BaseActivity;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.more.account.AccountManagementActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.ConfirmDialog;
import com.lorvario.icall.view.widget.CircularImage;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView nameText;
	private TextView numberText;
	private TextView themeText;
	private TextView ageText;
	private ImageView sexIcon;
	private CircularImage headImage;
	private LinearLayout sexLayout;
	private RelativeLayout infoLayout;
	/**
	 * Every button sends its clicks to onClick; buttons with no case there fall to the default
	 * branch and nothing happens.
	 */
	private Button accountButton, rechargeButton, individualButton,
			callSettingsButton, shareButton, updateButton,
			commonSettingsButton, aboutButton, exitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_more);
		initViews();
		loadUserInfo();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		nameText = (TextView) findViewById(R.id.tv_name);
		numberText = (TextView) findViewById(R.id.tv_number);
		themeText = (TextView) findViewById(R.id.tv_theme);
		ageText = (TextView) findViewById(R.id.tv_age);
		headImage = (CircularImage) findViewById(R.id.img_head);
		sexIcon = (ImageView) findViewById(R.id.img_sex);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
		infoLayout.setOnClickListener(this);
		accountButton = (Button) findViewById(R.id.btn_account);
		rechargeButton = (Button) findViewById(R.id.btn_recharge);
		individualButton = (Button) findViewById(R.id.btn_individuation);
		callSettingsButton = (Button) findViewById(R.id.btn_call_settings);
		shareButton = (Button) findViewById(R.id.btn_share);
		updateButton = (Button) findViewById(R.id.btn_update);
		commonSettingsButton = (Button) findViewById(R.id.btn_common_settings);
		aboutButton = (Button) findViewById(R.id.btn_about);
		exitButton = (Button) findViewById(R.id.btn_exit);
		accountButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		individualButton.setOnClickListener(this);
		callSettingsButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		commonSettingsButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	private void loadUserInfo() {
		nameText.setText(PrefsHelper.getInstance(MoreActivity.this).getString("icall_name_" + ICallApplication.phoneNumber));
		// The number shown is the saved login name, not a value under the phone-number-keyed
		// profile keys.
		numberText.setText(PrefsHelper.getInstance(MoreActivity.this).getString("login_username"));
		themeText.setText(PrefsHelper.getInstance(MoreActivity.this).getString("icall_theme_" + ICallApplication.phoneNumber));
		ageText.setText(PrefsHelper.getInstance(MoreActivity.this).getString("icall_age_" + ICallApplication.phoneNumber));

		// "0" shows the female background and icon; any other stored value shows the male ones.
		if (PrefsHelper.getInstance(MoreActivity.this).getString("icall_sex_" + ICallApplication.phoneNumber).equals("0")) {
			sexLayout.setBackgroundResource(R.drawable.more_bg_female);
			sexIcon.setBackgroundResource(R.drawable.more_icon_female);
		} else {
			sexLayout.setBackgroundResource(R.drawable.more_bg_male);
			sexIcon.setBackgroundResource(R.drawable.more_icon_male);
		}

		// Uses the same head-picture call as EditMyInfoActivity, so both screens show the same
		// picture.
		CommonUtils.displayLocalHeadPicIfExists(headImage);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_info:
				Intent intent = new Intent(MoreActivity.this, EditMyInfoActivity.class);
				// Request code 100 is never checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_account:
				startActivity(new Intent(MoreActivity.this, AccountManagementActivity.class));
				break;
			case R.id.btn_exit:
				ConfirmDialog confirmDialog = new ConfirmDialog(this, "是否退出软件?");
				confirmDialog.show();
				// setOnClickListener replaces any listener the dialog had given its OK button, so
				// confirming runs ExitClickListener.
				confirmDialog.getOkButton().setOnClickListener(
						new ExitClickListener(this));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 40 is the result code ProfileUpdateHandler sets after a successful save; any other
		// result, such as leaving with back, keeps the header as it is.
		if (resultCode == 40) {
			System.out.println("setInfo");
			loadUserInfo();
		}
	}
	
}
