/*
 * Asks for the account's phone number and sends a find-password request for it. A tap on the
 * button goes through onClick to sendVerificationCode, which shows a loading dialog and calls
 * ApiRequests.startFindPassword with FindPasswordHandler as the callback. While the sending flag
 * is true, onClick starts no new request. onCreate also adds the activity to the application-wide
 * ICallApplication.activityStack.
 */
package com.lorvario.icall.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.lorvario.icall.view.skin.SkinableActivity;

public class FindPassWordActivity extends SkinableActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backImage;
	private EditText usernameEdit;
	private Button findButton;
	private RelativeLayout titleBar;
	LoadingDialog loadingDialog;

	/**
	 * Package-visible; while it is true, a tap on the button shows a toast instead of starting
	 * another request.
	 */
	boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ICallApplication.activityStack.add(this);
		setContentView(R.layout.activity_find_password);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new FindPasswordCloseListener(this));
		usernameEdit = (EditText) findViewById(R.id.forget_username);
		findButton = (Button) findViewById(R.id.find_password);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		findButton.setOnClickListener(this);
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backImage = (ImageView) findViewById(R.id.img_back);

	}

	/**
	 * Created as a field initializer, so the handler exists before any click can reach
	 * sendVerificationCode.
	 */
	private Handler handler = new FindPasswordHandler(this);

	private void sendVerificationCode() {
		String phoneNumber = usernameEdit.getText().toString();
		// Only emptiness is checked, and any other text is sent as typed.
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, getString(R.string.register_input_phone), Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// Prepends 86 to the typed digits, so 123 becomes 86123, and the answer arrives on
			// handler.
			ApiRequests.startFindPassword(this, "86" + phoneNumber, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_password:
				if (sending) {
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				} else {
					sendVerificationCode();
				}
				break;
		}
	}

	@Override
	protected void applySkin() {
		// Restyles the title bar, back icon, button and title color only when the skin has
		// title_bar.png.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			findButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_login.png"), getSkinDrawable("btn_login_h.png")));
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}

}
