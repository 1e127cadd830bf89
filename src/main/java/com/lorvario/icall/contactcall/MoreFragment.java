/*
 * Shows the user's own profile summary and a menu whose buttons mostly open separate settings
 * activities. Profile fields are read from preferences under keys ending in
 * ICallApplication.phoneNumber, so onResume restores that number from the stored login and reloads
 * the profile while the name is still empty. The update button shows a LoadingDialog held in
 * updateDialog and sends a version request answered on versionHandler. VersionCheckHandler
 * dismisses that dialog and decides whether to offer an update, while the exit button attaches
 * ExitClickListener to a confirm dialog.
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.more.EditMyInfoActivity;
import com.lorvario.icall.more.ShareActivity;
import com.lorvario.icall.more.about.AboutActivity;
import com.lorvario.icall.more.account.AccountManagementActivity;
import com.lorvario.icall.more.callsettings.CallSettingsActivity;
import com.lorvario.icall.more.common.CommonSettingsActivity;
import com.lorvario.icall.more.individuation.IndividuationActivity;
import com.lorvario.icall.more.recharge.RechargeActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.ConfirmDialog;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;
import com.lorvario.icall.view.widget.CircularImage;

public class MoreFragment extends SkinFragment implements View.OnClickListener {

	private TextView titleText, nameText, numberText, themeText, ageText;
	private View rootView;
	private CircularImage headImage;
	private ImageView sexImage;
	private LinearLayout sexLayout;
	private RelativeLayout infoLayout,titleBar;

	private Button accountButton, rechargeButton, individuationButton,
			callSettingsButton, shareButton, updateButton,
			commonSettingsButton, aboutButton, exitButton;
	private LinearLayout moreLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in ApproachFragment, the view is inflated once and reused, and it is detached from
		// any previous parent before being returned, since re-adding an attached child throws.
		if(rootView == null){
			System.out.println("onCreateView");
			rootView = inflater.inflate(R.layout.fragment_more, null);
			initViews(rootView);
		}
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null ){
			System.out.println("parent");
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View view) {
		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setText("更多");
		nameText = (TextView) view.findViewById(R.id.tv_name);
		numberText = (TextView) view.findViewById(R.id.tv_number);
		themeText = (TextView) view.findViewById(R.id.tv_theme);
		ageText = (TextView) view.findViewById(R.id.tv_age);
		headImage = (CircularImage) view.findViewById(R.id.img_head);
		sexImage = (ImageView) view.findViewById(R.id.img_sex);
		sexLayout = (LinearLayout) view.findViewById(R.id.ll_sex);

		infoLayout = (RelativeLayout) view.findViewById(R.id.rl_info);
		infoLayout.setOnClickListener(this);

		titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
		
		accountButton = (Button) view.findViewById(R.id.btn_account);
		rechargeButton = (Button) view.findViewById(R.id.btn_recharge);
		individuationButton = (Button) view
				.findViewById(R.id.btn_individuation);
		callSettingsButton = (Button) view.findViewById(R.id.btn_call_settings);
		shareButton = (Button) view.findViewById(R.id.btn_share);
		updateButton = (Button) view.findViewById(R.id.btn_update);
		commonSettingsButton = (Button) view
				.findViewById(R.id.btn_common_settings);
		aboutButton = (Button) view.findViewById(R.id.btn_about);
		exitButton = (Button) view.findViewById(R.id.btn_exit);

		accountButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		individuationButton.setOnClickListener(this);
		callSettingsButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		commonSettingsButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		
		moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
		
		// The profile is loaded once here; later reloads come only from onActivityResult with code
		// 40 and from onResume when the name is empty.
		refreshInfo();
	}

	private void refreshInfo(){
		// Keys are built by string concatenation, so a null phoneNumber yields keys ending in
		// "null", which is why onResume restores the number before reloading.
		nameText.setText(PrefsHelper.getInstance(getActivity()).getString(
				"icall_name_" + ICallApplication.phoneNumber));
		// The shown number comes from the stored login name, not from
		// ICallApplication.phoneNumber.
		numberText.setText(PrefsHelper.getInstance(getActivity()).getString("login_username"));
		themeText.setText(PrefsHelper.getInstance(getActivity()).getString(
				"icall_theme_" + ICallApplication.phoneNumber));
		ageText.setText(PrefsHelper.getInstance(getActivity()).getString(
				"icall_age_" + ICallApplication.phoneNumber));
		// A stored sex of "0" selects the female background and icon; any other value selects the
		// male ones.
		if (PrefsHelper.getInstance(getActivity()).getString(
				"icall_sex_" + ICallApplication.phoneNumber).equals("0")) {
			sexLayout.setBackgroundResource(R.drawable.more_bg_female);
			sexImage.setBackgroundResource(R.drawable.more_icon_female);
		} else {
			sexLayout.setBackgroundResource(R.drawable.more_bg_male);
			sexImage.setBackgroundResource(R.drawable.more_icon_male);
		}
		CommonUtils.displayLocalHeadPicIfExists(headImage);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account:
			startActivity(new Intent(getActivity(),
					AccountManagementActivity.class));
			break;
		case R.id.btn_recharge:
			startActivity(new Intent(getActivity(), RechargeActivity.class));
			break;
		case R.id.btn_individuation:
			startActivity(new Intent(getActivity(),
					IndividuationActivity.class));
			break;
		case R.id.btn_call_settings:
			startActivity(new Intent(getActivity(), CallSettingsActivity.class));
			break;
		case R.id.btn_share:
			startActivity(new Intent(getActivity(), ShareActivity.class));
			break;
		case R.id.btn_update:
			// A new dialog is created on each press and replaces the reference that
			// VersionCheckHandler dismisses when the reply arrives.
			updateDialog = new LoadingDialog(getActivity());
			updateDialog.show();
			// The request gets the application context, and its reply is posted to versionHandler.
			ApiRequests.startUpdateApp(getActivity().getApplicationContext(),
					versionHandler);
			break;
		case R.id.btn_common_settings:
			startActivity(new Intent(getActivity(),
					CommonSettingsActivity.class));
			break;
		case R.id.btn_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.btn_exit:
			ConfirmDialog exitDialog = new ConfirmDialog(getActivity(), "是否退出软件?");
			exitDialog.show();
			// The listener is attached after show(); it keeps this fragment to reach the activity
			// used for stopping services.
			exitDialog.getOkButton().setOnClickListener(new ExitClickListener(this));
			break;
		case R.id.rl_info:
			// Request code 100 is passed, but onActivityResult checks only for result code 40.
			startActivityForResult(new Intent(getActivity(),
					EditMyInfoActivity.class), 100);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 40 means the profile may have changed, so the views are reloaded from
		// preferences.
		if (resultCode == 40) {
			System.out.println("setInfo");
			refreshInfo();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Restores the login credentials from preferences when they are missing
		if (ICallApplication.phoneNumber == null
				|| ICallApplication.phoneNumber.equals("")) {
			// Number and password are restored together, and only when the number is null or
			// empty, so an existing session value is never overwritten.
			ICallApplication.phoneNumber = PrefsHelper
					.getInstance(getActivity().getApplicationContext())
					.getString("login_username");
			ICallApplication.password = PrefsHelper
					.getInstance(getActivity().getApplicationContext())
					.getString("login_password");
		}
		
		// An empty name is taken to mean the profile was never loaded, for example when the phone
		// number was unset at first creation, so it is read again with the restored number.
		if(TextUtils.isEmpty(nameText.getText().toString())){
			refreshInfo();
		}
	}

	/**
	 * Package-private so VersionCheckHandler in the same package can dismiss it.
	 */
	LoadingDialog updateDialog;

	/**
	 * Built during field initialisation around this fragment, so it is ready before any update
	 * press.
	 */
	private Handler versionHandler = new VersionCheckHandler(this);

	@Override
	protected void applySkin() {
		// The presence of title_bar.png decides whether skin files are used; otherwise built-in
		// drawables and white text are applied.
		if(getSkinFile("title_bar.png").exists()){
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			moreLayout.setBackgroundDrawable(getSkinDrawable("bg_original.jpg"));
			
			titleText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "header_font_color")));
			nameText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color")));
			numberText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color")));
			themeText.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(getActivity(), "mutil_font_color")));
		}else{
			titleBar.setBackgroundResource(R.drawable.title_bar_bg);
			moreLayout.setBackgroundResource(R.drawable.bg_original);
			
			titleText.setTextColor(Color.WHITE);
			nameText.setTextColor(Color.WHITE);
			numberText.setTextColor(Color.WHITE);
			themeText.setTextColor(Color.WHITE);
		}
	}

}
