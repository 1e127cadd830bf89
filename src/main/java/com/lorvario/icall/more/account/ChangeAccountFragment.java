/*
 * Signs in with a different account from inside the app. The OK button checks that both fields are
 * non-empty, shows a loading dialog and sends a login request with the entered credentials, the
 * stored location and the client info. ChangeAccountHandler receives the reply and, on success,
 * replaces the session. accountInput and passwordInput are package-visible because that handler
 * reads them after the reply.
 */
package com.lorvario.icall.more.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinFragment;

public class ChangeAccountFragment extends SkinFragment implements
		View.OnClickListener {

	private TextView titleText;
	/**
	 * Read by ChangeAccountHandler after a successful login, to set and store the new credentials.
	 */
	EditText accountInput;
	EditText passwordInput;
	private Button okButton;

	private RelativeLayout titleBar;
	private ImageView backImage;

	/**
	 * Bound to the looper of the thread that created the fragment, and delivers the login reply to
	 * ChangeAccountHandler.
	 */
	private Handler handler = new ChangeAccountHandler(this);

	LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_change_account,
				container, false);

		bindViews(view);

		return view;
	}

	private void bindViews(View view) {

		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setText("");

		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(
				new ChangeAccountBackListener(this));

		accountInput = (EditText) view.findViewById(R.id.et_account);
		passwordInput = (EditText) view.findViewById(R.id.et_password);
		okButton = (Button) view.findViewById(R.id.btn_ok);

		okButton.setOnClickListener(this);

		titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
		backImage = (ImageView) view.findViewById(R.id.img_back);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_ok:

			if (TextUtils.isEmpty(accountInput.getText().toString())) {
				Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(passwordInput.getText().toString())) {
				Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();

			// The location values are read from the application's static fields at click time and
			// passed in the order longitude, then latitude.
			String latitude = ICallApplication.latitude;
			String longitude = ICallApplication.longitude;
			// The account is sent as typed, without the "86" that the other account screens put in
			// front.
			ApiRequests.startLogin(getActivity(), "" + accountInput
					.getText().toString(), passwordInput.getText().toString(),
					longitude, latitude, ICallApplication.clientInfo, handler);
			break;

		}
	}

	@Override
	protected void applySkin() {

		// Skinning needs the views set in bindViews and runs only when the skin has title_bar.png.
		// The OK button gets a pair of normal and highlighted states.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			okButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("btn_login.png"),
					getSkinDrawable("btn_login_h.png")));
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "header_font_color")));
		}

	}

}
