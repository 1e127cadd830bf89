/*
 * Lets the user bind the current account to a new phone number confirmed by a verification code.
 * The code button checks the two number fields and requests a code for the new number. On success
 * BindAccountHandler calls startCountdown, which disables the button while CountdownTask and
 * CountdownHandler count 60 seconds down on it. The OK button repeats the checks, requires a code
 * and sends the bind request. BindAccountHandler handles both replies, and several fields are
 * package-visible because these helper classes read or write them.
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

import java.util.Timer;

public class BindAccountFragment extends SkinFragment implements
		View.OnClickListener {

	private TextView titleText;
	private TextView accountText;
	/**
	 * Read again by BindAccountHandler after a successful bind, to store the new username.
	 */
	EditText newAccountInput;
	private EditText confirmAccountInput;
	private EditText codeInput;
	Button codeButton;
	private Button okButton;

	private RelativeLayout titleBar;
	private ImageView backImage;

	private Handler handler = new BindAccountHandler(this);

	/**
	 * Created anew by each startCountdown call and cancelled by CountdownHandler when the count
	 * reaches 0.
	 */
	Timer countdownTimer;

	/**
	 * Seconds left. CountdownTask decrements it on the timer thread, and startCountdown resets it
	 * to 60.
	 */
	int countdownSeconds = 60;

	/**
	 * Carries each count from the timer thread to the looper of the thread that created this
	 * fragment, where the button is updated.
	 */
	Handler countdownHandler = new CountdownHandler(this);

	LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_bind_account, container,
				false);

		bindViews(view);

		return view;
	}

	private void bindViews(View view) {

		titleText = (TextView) view.findViewById(R.id.title_name);
		titleText.setText("");

		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(
				new BindAccountBackListener(this));

		accountText = (TextView) view.findViewById(R.id.tv_account);
		accountText.setText(ICallApplication.phoneNumber);

		newAccountInput = (EditText) view.findViewById(R.id.et_new_account);
		confirmAccountInput = (EditText) view
				.findViewById(R.id.et_confirm_account);
		codeInput = (EditText) view.findViewById(R.id.et_code);
		codeButton = (Button) view.findViewById(R.id.btn_code);
		okButton = (Button) view.findViewById(R.id.btn_ok);

		codeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
		backImage = (ImageView) view.findViewById(R.id.img_back);

	}

	/**
	 * No request is sent unless both checks pass: the new number must be non-empty and equal to
	 * the confirmation field. The code is requested for the number exactly as typed, while the
	 * bind request later puts "86" in front.
	 */
	private void validateAndSendCode() {

		String newAccount = newAccountInput.getText().toString();
		String confirmAccount = confirmAccountInput.getText().toString();

		if (TextUtils.isEmpty(newAccount)) {
			Toast.makeText(getActivity(),
					getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newAccount.equals(confirmAccount)) {
			Toast.makeText(getActivity(), "您两次输入的手机号码不同，请重新尝试",
					Toast.LENGTH_SHORT).show();
			return;
		}

		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		ApiRequests.startGetCode(getActivity(), newAccount, handler);

	}

	/**
	 * Called from BindAccountHandler after the code request succeeds. With delay 0 and a period of
	 * 1000 ms, the task posts 60 at once, then 59, 58 and so on, and reaches 0 after about 60
	 * seconds, when the handler re-enables the button.
	 */
	public void startCountdown() {

		countdownSeconds = 60;

		codeButton.setEnabled(false);
		codeButton.setBackgroundResource(R.drawable.btn_login_nor);

		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_code:
			validateAndSendCode();
			break;

		case R.id.btn_ok:

			String newAccount = newAccountInput.getText().toString();
			String confirmAccount = confirmAccountInput.getText().toString();

			if (TextUtils.isEmpty(newAccount)) {
				Toast.makeText(getActivity(),
						getString(R.string.register_input_phone),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!newAccount.equals(confirmAccount)) {
				Toast.makeText(getActivity(), "您两次输入的手机号码不同，请重新尝试",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A code is required only here, not when requesting one.
			if (TextUtils.isEmpty(codeInput.getText().toString())) {
				Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
				return;
			}

			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
			// Sends the current number and the new one, each with "86" in front, along with the
			// stored password and the entered code.
			ApiRequests.startBandAccount(
					getActivity(),
					"86" + ICallApplication.phoneNumber,
					ICallApplication.password,
					codeInput.getText().toString(),
					"86" + newAccount,
					handler);
			break;

		}
	}

	@Override
	protected void applySkin() {

		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			codeButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(getSkinDrawable("btn_login.png"),
							getSkinDrawable("btn_login_h.png")));
			okButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("btn_login.png"),
					getSkinDrawable("btn_login_h.png")));
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "header_font_color")));
		}

	}

}
