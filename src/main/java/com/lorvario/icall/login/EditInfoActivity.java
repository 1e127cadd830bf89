/*
 * Lets the user fill in a profile of name, theme, age, area, sex and head picture, then saves it
 * locally and sends it to the server. onCreate builds the views and starts a lookup for the
 * current phone number, whose reply goes to EditInfoCityHandler. Tapping the picture opens a
 * choice dialog answered by PhotoChoiceListener, and the picked image comes back through
 * onActivityResult into headPicBitmap. submitInfo validates the fields, stores them under
 * per-number preference keys, writes the picture, and hands the request to ApiRequests with
 * EditInfoHandler as the callback.
 */
package com.lorvario.icall.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.widget.CircularImage;

public class EditInfoActivity extends SkinableActivity implements View.OnClickListener {
	/**
	 * These are the request codes onActivityResult switches on, and each one selects how the
	 * returned Intent is turned into a Bitmap.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_IMAGE_FILE = 3;

	private TextView titleView;
	private ImageView backImage;
	private EditText usernameEdit;
	private EditText themeEdit;
	private EditText ageEdit;
	EditText areaEdit;
	private RadioButton femaleButton;
	private RadioButton maleButton;
	private RadioGroup sexGroup;
	private RelativeLayout titleBar;
	private CircularImage headPicView;
	private Button saveButton;
	private LinearLayout editLayout;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the picture picked in this visit; it stays null until a result arrives, and submitInfo
	 * writes a file only when it is set.
	 */
	private Bitmap headPicBitmap;
	/**
	 * Rows of the photo dialog; setItems reports the index of the tapped row to
	 * PhotoChoiceListener.
	 */
	private String[] pickOptions = { "", "", "" };
	/**
	 * submitInfo fills this just before the save: "0" when the female button is checked, and "1"
	 * in every other case, including when neither button is checked.
	 */
	private String sex = "";

	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_info);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		// The reply arrives later on EditInfoCityHandler, which is given this activity.
		ApiRequests.startQueryAttribution(this, ICallApplication.phoneNumber, new EditInfoCityHandler(this));
	}
	private void initViews() {
		// init the title
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new EditInfoCloseListener(this));
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("完善个人信息");
		usernameEdit = (EditText) findViewById(R.id.et_nickname);
		themeEdit = (EditText) findViewById(R.id.et_theme);
		ageEdit = (EditText) findViewById(R.id.et_age);
		areaEdit = (EditText) findViewById(R.id.et_area);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		femaleButton = (RadioButton) findViewById(R.id.rb_female);
		maleButton = (RadioButton) findViewById(R.id.rb_male);
		headPicView = (CircularImage) findViewById(R.id.img_headpic);
		headPicView.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
		backImage = (ImageView) findViewById(R.id.img_back);
		editLayout = (LinearLayout) findViewById(R.id.ll_edit);
	}

	private void showPhotoDialog() {
		new AlertDialog.Builder(this).setTitle("").setItems(pickOptions, new PhotoChoiceListener(this)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
			case REQUEST_CAMERA:
				// Only RESULT_OK replaces the picture; a canceled pick leaves headPicBitmap and
				// the image view unchanged.
				if (resultCode == RESULT_OK) {
					Log.v("", "");
					// Takes the Bitmap stored under the "data" extra of the returned Intent.
					headPicBitmap = (Bitmap) result.getExtras().get("data");
					headPicView.setImageBitmap(headPicBitmap);
				}
				break;
			case REQUEST_GALLERY:
				if (resultCode == RESULT_OK && result != null && !"".equals(result)) {
					headPicBitmap = (Bitmap) result.getExtras().get("data");
					headPicView.setImageBitmap(headPicBitmap);
				}
				break;
			case REQUEST_IMAGE_FILE:
				if (resultCode == RESULT_OK && result != null) {
					// This branch gets a content Uri instead of a Bitmap. It reads the Uri through
					// DrawableUtils.readFromUri and passes the result through prepareBitmap before
					// showing it.
					Uri selectedImgUri = result.getData();
					headPicBitmap = DrawableUtils.prepareBitmap(DrawableUtils.readFromUri(getApplicationContext(), selectedImgUri));

					headPicView.setImageBitmap(headPicBitmap);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_headpic:
				showPhotoDialog();
				break;
			case R.id.btn_save:
				submitInfo();
				break;
		}
	}

	private void submitInfo() {
		// The checks run in order and only the first failure shows a toast; nothing is saved until
		// every check passes.
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(themeEdit.getText().toString())) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(ageEdit.getText().toString())) {
			Toast.makeText(this, "您尚未输入年龄", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(areaEdit.getText().toString())) {
			Toast.makeText(this, "您尚未输入地区", Toast.LENGTH_SHORT).show();
		} else if (!ageEdit.getText().toString().matches("\\d{1,2}") || Integer.parseInt(ageEdit.getText().toString()) < 16 || Integer.parseInt(ageEdit.getText().toString()) > 80) {
			Toast.makeText(this, "年龄超出限制，请重新尝试", Toast.LENGTH_SHORT).show();
		} else {
			if (femaleButton.isChecked()) {
				sex = "0";
			} else {
				sex = "1";
			}
			// Each key ends with the current phone number, for example "icall_name_123" for number
			// 123, so values stored for one number do not overwrite another's.
			PrefsHelper.getInstance(this).putStringAndCommit("icall_sex_" + ICallApplication.phoneNumber, sex, true);
			PrefsHelper.getInstance(this).putStringAndCommit("icall_name_" + ICallApplication.phoneNumber, usernameEdit.getText().toString(), true);
			PrefsHelper.getInstance(this).putStringAndCommit("icall_theme_" + ICallApplication.phoneNumber, themeEdit.getText().toString(), true);
			PrefsHelper.getInstance(this).putStringAndCommit("icall_age_" + ICallApplication.phoneNumber, ageEdit.getText().toString(), true);
			PrefsHelper.getInstance(this).putStringAndCommit("icall_area_" + ICallApplication.phoneNumber, areaEdit.getText().toString(), true);
			// Without a new pick, no file is written and ICallApplication.avatar keeps its
			// previous value.
			if (headPicBitmap != null) {
				DrawableUtils.saveBitmap(headPicBitmap, ICallApplication.phoneNumber, "headpic.jpg");
				ICallApplication.avatar = headPicBitmap;
			}
			// Built as the path external storage/icall/headpic/<number>/headpic.jpg, and sent with
			// the request whether or not a picture was saved in this visit.
			String pathStr = Environment.getExternalStorageDirectory() + File.separator + "icall" + File.separator + "headpic"
				+ File.separator + ICallApplication.phoneNumber + File.separator
				+ "headpic.jpg";

			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// The "" + prefix turns the phone number into a String, and the reply goes to the
			// handler field.
			ApiRequests.startModifyInfo("" + ICallApplication.phoneNumber, sex, usernameEdit.getText().toString(), themeEdit.getText()
				.toString(), ageEdit.getText().toString(), areaEdit.getText().toString(), pathStr, handler);
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreate runs and before submitInfo can
	 * pass it on.
	 */
	private Handler handler = new EditInfoHandler(this);

	// 隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed, so tapping empty space
		// hides the keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void applySkin() {
		// Restyles the screen only when the skin provides title_bar.png. Color.parseColor throws
		// IllegalArgumentException if a configured color string does not parse.
		if (getSkinFile("title_bar.png").exists()) {
			titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
			backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
			saveButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_login.png"), getSkinDrawable("btn_login_h.png")));
			titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
			editLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "edit_bg_color")));
			femaleButton.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "edit_bg_color")));
			maleButton.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "edit_bg_color")));
		}
	}

}
