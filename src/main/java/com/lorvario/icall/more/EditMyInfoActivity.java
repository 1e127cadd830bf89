/*
 * Screen for editing the signed-in user's profile. onCreate binds the views in initViews, then
 * loadUserInfo fills them from preference keys suffixed with ICallApplication.phoneNumber, so the
 * views must be bound first. Tapping the head picture opens a choice dialog, and the picked
 * picture comes back through onActivityResult and is held in headBitmap. Tapping save validates
 * the fields, writes them back to the same keys, stores any new picture and sends everything to
 * the server. ProfileUpdateHandler receives the reply, closes loadingDialog and finishes the
 * screen on success.
 */
package com.lorvario.icall.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.login.EditInfoActivity;
import com.lorvario.icall.login.PhotoChoiceListener;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.lorvario.icall.view.widget.CircularImage;

/**
 * 编辑个人信息
 */
public class EditMyInfoActivity extends SkinableActivity implements View.OnClickListener {

    private ImageView backImage;
    private LinearLayout contentLayout;
    private RelativeLayout titleBar;

	private InputMethodManager inputMethod;
	/**
	 * Copies of the stored profile values; sexValue is rewritten on save as "0" or "1".
	 */
	private String nameValue, themeValue, ageValue, sexValue;
    
	/**
	 * Package-private so AreaWatcher can restore the area field to it; it is loaded once, never
	 * edited on this screen, and sent unchanged on save.
	 */
	String areaValue;
	/**
	 * Three items for the head-picture dialog, whose clicks go to PhotoChoiceListener.
	 */
	private String[] photoOptions = {"","",""};
	private EditText nicknameInput, themeInput, ageInput;
	EditText areaInput;
	private RadioGroup sexGroup;
	private RadioButton maleRadio, femaleRadio;
	private CircularImage headImage;
	private Button saveButton;
	private TextView titleView;
	/**
	 * Picture taken or picked in onActivityResult; while it is null, save writes no picture file
	 * and leaves ICallApplication.avatar as it is.
	 */
	private Bitmap headBitmap;

	/**
	 * Receives the server reply to startModifyInfo and closes this screen on success.
	 */
	private Handler profileHandler = new ProfileUpdateHandler(this);

	/**
	 * Package-private so ProfileUpdateHandler can dismiss it; a new one is created on each save
	 * that passes validation.
	 */
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views have to be bound here before loadUserInfo writes into them.
		initViews();
		loadUserInfo();
    }

    private void loadUserInfo() {
    	// Each value sits under a field prefix plus the phone number, so profiles for different
    	// phone numbers are kept apart.
    	nameValue = PrefsHelper.getInstance(EditMyInfoActivity.this).getString("icall_name_" + ICallApplication.phoneNumber);
    	ageValue = PrefsHelper.getInstance(EditMyInfoActivity.this).getString("icall_age_" + ICallApplication.phoneNumber);
    	themeValue = PrefsHelper.getInstance(EditMyInfoActivity.this).getString("icall_theme_" + ICallApplication.phoneNumber);
    	areaValue = PrefsHelper.getInstance(EditMyInfoActivity.this).getString("icall_area_" + ICallApplication.phoneNumber);
    	sexValue = PrefsHelper.getInstance(EditMyInfoActivity.this).getString("icall_sex_" + ICallApplication.phoneNumber);
    	
    	nicknameInput.setText(nameValue);
    	ageInput.setText(ageValue);
    	themeInput.setText(themeValue);
    	areaInput.setText(areaValue);
    	areaInput.setFocusable(false);
    	// The watcher is added only after the initial setText, so loading the stored value does
    	// not trigger a reset.
    	areaInput.addTextChangedListener(new AreaWatcher(this));

    	// Only "0" selects female; any other stored value shows male.
    	if (sexValue.equals("0")) {
			femaleRadio.setChecked(true);
		} else {
			maleRadio.setChecked(true);
		}
		CommonUtils.displayLocalHeadPicIfExists(headImage);
		
		// These three views are used only by applySkin.
		titleBar = (RelativeLayout) findViewById(R.id.app_title);
                backImage = (ImageView) findViewById(R.id.img_back);
                contentLayout = (LinearLayout) findViewById(R.id.ll_edit);
		
	}

	private void initViews() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("编辑个人信息");
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		themeInput = (EditText) findViewById(R.id.et_theme);
		ageInput = (EditText) findViewById(R.id.et_age);
		areaInput = (EditText) findViewById(R.id.et_area);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		femaleRadio = (RadioButton) findViewById(R.id.rb_female);
		maleRadio = (RadioButton) findViewById(R.id.rb_male);
		headImage = (CircularImage) findViewById(R.id.img_headpic);
		headImage.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
	}

    /**
     * 显示选择图片对话框
     */
    private void showPhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		// Item clicks go to PhotoChoiceListener, which receives this activity.
		builder.setItems(photoOptions, new PhotoChoiceListener(this));
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are shared with EditInfoActivity; every branch replaces headBitmap and
		// previews it, but only on RESULT_OK.
		switch (requestCode) {
			case EditInfoActivity.REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {
					Log.v("", "");
					// The bitmap is taken directly from the result intent's "data" extra.
					headBitmap = (Bitmap) data.getExtras().get("data");
					headImage.setImageBitmap(headBitmap);
				}
				break;
			case EditInfoActivity.REQUEST_IMAGE_FILE:
				if (resultCode == RESULT_OK && data != null) {
					// For a file choice, the returned URI is read and passed through
					// DrawableUtils.prepareBitmap before it is shown.
					headBitmap = DrawableUtils.prepareBitmap(DrawableUtils.readFromUri(getApplicationContext(), data.getData()));
					headImage.setImageBitmap(headBitmap);
				}
				break;
			case EditInfoActivity.REQUEST_GALLERY:
				if (resultCode == RESULT_OK && data != null && !"".equals(data)) {
					headBitmap = (Bitmap) data.getExtras().get("data");
					headImage.setImageBitmap(headBitmap);
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_headpic:
				showPhotoDialog();
				break;
			case R.id.btn_save:
				saveInfo();
				break;
			default:
				break;
		}
	}

	/**
	 * 保存资料
	 */
	private void saveInfo() {
		// The checks run in order and stop at the first failure: nickname, theme, age present,
		// then age format and range.
		if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(themeInput.getText().toString())) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(ageInput.getText().toString())) {
			Toast.makeText(this, "您尚未输入年龄", Toast.LENGTH_SHORT).show();
		} else if (!ageInput.getText().toString().matches("\\d{1,2}") || Integer.parseInt(ageInput.getText().toString()) < 16 || Integer.parseInt(ageInput.getText().toString()) > 80) {
    		Toast.makeText(this, "年龄超出限制，请重新尝试", Toast.LENGTH_SHORT).show();
		} else {
			// Female maps to "0" and male to "1", which is how loadUserInfo and MoreActivity read
			// the key back.
			if (femaleRadio.isChecked()) {
				sexValue = "0";
			} else {
				sexValue = "1";
			}
			
			// Preferences are written before the server request is sent, so the local values
			// change whatever the reply turns out to be.
			PrefsHelper.getInstance(EditMyInfoActivity.this).putStringAndCommit("icall_sex_" + ICallApplication.phoneNumber, sexValue, true);
			PrefsHelper.getInstance(EditMyInfoActivity.this).putStringAndCommit("icall_name_" + ICallApplication.phoneNumber, nicknameInput.getText().toString(), true);
			PrefsHelper.getInstance(EditMyInfoActivity.this).putStringAndCommit("icall_theme_" + ICallApplication.phoneNumber, themeInput.getText().toString(), true);
			PrefsHelper.getInstance(EditMyInfoActivity.this).putStringAndCommit("icall_age_" + ICallApplication.phoneNumber, ageInput.getText().toString(), true);
			
			// The picture file and the shared avatar are updated only when a new picture was
			// chosen on this screen.
			if (null != headBitmap) {
				DrawableUtils.saveBitmap(headBitmap, ICallApplication.phoneNumber, "headpic.jpg");
				ICallApplication.avatar = headBitmap;
			}
			// Path on external storage under this phone number; it is sent to the server whether
			// or not a picture was saved in this call.
			String headPicPath = Environment.getExternalStorageDirectory()
					+ "/icall/headpic/" + ICallApplication.phoneNumber + "/headpic.jpg";
			
			// The dialog stays up until ProfileUpdateHandler dismisses it.
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			ApiRequests.startModifyInfo(
			        "" + ICallApplication.phoneNumber,
			        sexValue,
			        nicknameInput.getText().toString(),
			        themeInput.getText().toString(),
			        ageInput.getText().toString(),
			        areaValue,
			        headPicPath, profileHandler);
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-downs that no child view consumed arrive here; they hide the soft keyboard
        // for whichever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            	inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void applySkin() {
		// Skinning applies only when the skin set holds title_bar.png; otherwise the layout's own
		// resources stay.
		if (getSkinFile("title_bar.png").exists()) {
            titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            saveButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_login.png"), getSkinDrawable("btn_login_h.png")));
            // The content area and both radio buttons take the same edit_bg_color value, so the
            // radios blend into the background.
            contentLayout.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "edit_bg_color")));
            femaleRadio.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "edit_bg_color")));
            maleRadio.setBackgroundColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "edit_bg_color")));
            titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}
}
