/*
 * Lets the user change the password from a fragment. The views are bound in onCreateView. Tapping
 * OK checks the inputs, shows a loading dialog and starts modifyPassword with ModifyPwdHandler.
 * That handler dismisses the dialog, and on success it reads newPwdInput to store the new password
 * and pops this fragment. Both newPwdInput and loadingDialog are package-private so the handler
 * can reach them.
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

/**
 * Changes the password: the old one and the new one twice, sent with modifyPassword.
 */
public class ModifyPwdFragment extends SkinFragment implements
		View.OnClickListener {

	private TextView titleText;
	/**
	 * Read by ModifyPwdHandler when the reply arrives, so the saved password is whatever this
	 * field holds then.
	 */
	EditText oldPwdInput;
	EditText newPwdInput;
	private EditText confirmPwdInput;
	private Button okButton;

	private RelativeLayout titleBar;
	private ImageView backImage;

	/**
	 * Created with the fragment, so replies are handled on the thread that created the fragment,
	 * normally the main thread.
	 */
	private Handler handler = new ModifyPwdHandler(this);

	/**
	 * Null until the first submit, and a new dialog is made for each submit.
	 */
	LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_modify_pwd, container,
				false);

		bindViews(view);

		return view;
	}

	private void bindViews(View view) {

		titleText = (TextView) view.findViewById(R.id.title_name);

		// The shared title layout's back button is shown here and closes this fragment.
		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(this);

		oldPwdInput = (EditText) view.findViewById(R.id.et_old_pwd);
		newPwdInput = (EditText) view.findViewById(R.id.et_new_pwd);
		confirmPwdInput = (EditText) view.findViewById(R.id.et_confirm_pwd);
		okButton = (Button) view.findViewById(R.id.btn_ok);

		okButton.setOnClickListener(this);

		titleBar = (RelativeLayout) view.findViewById(R.id.app_title);
		backImage = (ImageView) view.findViewById(R.id.img_back);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			// Pops this fragment off the host's back stack.
			getFragmentManager().popBackStack();
			break;

		case R.id.btn_ok:

			String oldPwd = oldPwdInput.getText().toString();
			String newPwd = newPwdInput.getText().toString();

			// Only the old and new fields are tested for empty. An empty confirm field is caught
			// by the equality check below, so old "a", new "b" and confirm "" shows the mismatch
			// message.
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getActivity(), R.string.modify_pwd_input,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The text is compared as typed, with no trimming.
			if (!newPwd.equals(confirmPwdInput.getText().toString())) {
				Toast.makeText(getActivity(), R.string.modify_pwd_differ,
						Toast.LENGTH_SHORT).show();
				return;
			}

			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
			// The account is "86" followed by the stored phone number.
			ApiRequests.startModifyPassword(getActivity(), "86"
					+ ICallApplication.phoneNumber, oldPwd, newPwd, handler);
			break;

		}
	}

	@Override
	protected void applySkin() {

		// The skin is applied only when the skin has title_bar.png, and otherwise the layout's own
		// drawables and colors stay.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			okButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
					getSkinDrawable("btn_login.png"),
					getSkinDrawable("btn_login_h.png")));
			// Color.parseColor throws IllegalArgumentException if the configured value can't be
			// parsed.
			titleText.setTextColor(Color.parseColor(CommonUtils
					.getColorConfigValue(getActivity(), "header_font_color")));
		}

	}

}
