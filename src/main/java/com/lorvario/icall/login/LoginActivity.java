/*
 * Login screen. The fields are prefilled from the login_username and login_password preferences. A
 * tap on the login button validates them, saves them back, shows a LoadingDialog and sends
 * ApiRequests.startLogin with the application's stored longitude, latitude and client info, and
 * the reply goes to a LoginResultHandler. Text watchers on both fields only restyle the login
 * button, using a skin image from external storage when one exists, and the two links open
 * RegisterActivity and FindPassWordActivity.
 */
package com.lorvario.icall.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.io.File;

/**
 * 登陆页
 */
public class LoginActivity extends SkinableActivity implements View.OnClickListener
{

	private TextView registerLink;
	
	//忘记密码 Link选择器-findPassWord
	TextView forgetPasswordLink;
	EditText usernameInput;
	EditText passwordInput;
	//确定的按钮
	private Button loginButton;
	/**
	 * Package-visible and assigned only in doLogin, so it stays null until the first login
	 * attempt, and each attempt replaces it with a new dialog.
	 */
	LoadingDialog loadingDialog;
	
	//请求loginHandler
	private Handler handler = new LoginResultHandler(this);
	
	private InputMethodManager inputMethodManager;
	private LinearLayout loginLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		setContentView(R.layout.activity_login);

		initViews();
	}
	
	private void initViews()
	{
		//找到UI界面中的“立即注册”文本框
		registerLink = (TextView) findViewById(R.id.now_register);
		//找到UI界面中的forget_password文本框
		forgetPasswordLink = (TextView) findViewById(R.id.forget_password);
		usernameInput = (EditText) findViewById(R.id.login_username);
		passwordInput = (EditText) findViewById(R.id.login_password);
		loginButton = (Button)findViewById(R.id.login);
		//监听编辑框内容变化，用于切换登录按钮的样式
		usernameInput.addTextChangedListener(new LoginInputWatcher());
		// Each field has its own watcher instance, but each watcher reads both fields, so typing
		// in either one re-evaluates the button.
		passwordInput.addTextChangedListener(new LoginInputWatcher());
		
		//给注册链接加下划线
		registerLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//给找回密码链接加下划线
		forgetPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//直接从PrefsHelper中读取文本编辑框中的字符串的key（SharedPreference）
		usernameInput.setText(PrefsHelper.getInstance(getApplicationContext()).getString("login_username"));
		// Shows whatever doLogin or EditInfoHandler last saved under these keys.
		passwordInput.setText(PrefsHelper.getInstance(getApplicationContext()).getString("login_password"));
		//构建保存“立即注册”监视器
		registerLink.setOnClickListener(this);
		//构建找回密码监视器
		forgetPasswordLink.setOnClickListener(this);
		//构建登录按钮监视器
		loginButton.setOnClickListener(this);
		loginLayout = (LinearLayout)findViewById(R.id.ll_login);
	}
	
	private void doLogin()
	{
		//点击lOGIN按钮后，首先取得用户名和用户密码
		String username = usernameInput.getText().toString();
		// The checks below are untrimmed, so a whitespace-only value passes them even though the
		// watcher treats it as empty. The username is checked first, so at most one toast appears
		// per tap.
		String password = passwordInput.getText().toString();
		//判断用户名和做密码是否为空，否则会报错
		if (TextUtils.isEmpty(username))
		{
			//没有用户名
			Toast.makeText(this, this.getString(R.string.login_not_uname),
					Toast.LENGTH_SHORT).show();
			return;
		} 
		if (TextUtils.isEmpty(password))
		{   
			//没有用户密码
			Toast.makeText(this, this.getString(R.string.login_not_password),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Saved before the request is sent, so the fields are prefilled next time even when the
		// login fails.
		PrefsHelper.getInstance(getApplicationContext()).putStringAndCommit(
				"login_password", password, true);
		PrefsHelper.getInstance(getApplicationContext()).putStringAndCommit(
				"login_username", username, true);
		loadingDialog = new LoadingDialog(this);
		//在请求网络时候，首先启动一个loadingDialog
		loadingDialog.show();
		// Location is taken from ICallApplication's static fields as they stand now. username + ""
		// yields the same text for a non-null String.
		String longitude = ICallApplication.longitude;
		String latitude = ICallApplication.latitude;
		
		// 提交登录请求
		ApiRequests.startLogin(this,
				username + "",
				password,
				longitude,
				latitude,
				ICallApplication.clientInfo,
				handler);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.login: 
			this.doLogin();
			break;
		case R.id.now_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.forget_password:
			startActivity(new Intent(this, FindPassWordActivity.class));
			break;
		}
	}

	class LoginInputWatcher implements TextWatcher
	{        
		
		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after)
		{

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence sequence, int start,
				int before, int count)
		{
			String username = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			
			// Only the button's look changes; it stays clickable either way, and doLogin does its
			// own validation.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
			{
				applyLoginButtonSkin(loginButton);
				//登录按钮的文字是白色
				loginButton.setTextColor(Color.WHITE);
			} else
			{
				loginButton.setBackgroundResource(R.drawable.btn_login_selector);
				loginButton.setTextColor(getResources().getColor(R.color.login_color_2));
			}
		}

		@Override
		public void afterTextChanged(Editable editable)
		{

		}
	}
	
	/**
	 * Example: with curSkin 3 the check is for <external storage>/icall/skin/3/btn_login.png, and
	 * skin 1 is used when no curSkin is stored. Only btn_login.png is checked, yet btn_login_h.png
	 * is also loaded as the second state image.
	 */
	private void applyLoginButtonSkin(Button button)
	{
		//从SharedPreference中读取当前Skin（即皮肤编号）
		int curSkin = PrefsHelper.getInstance(this).getIntOrDefault("curSkin", 1);
		//不同皮肤在sdcard下的skin文件夹下创建不同名字的文件夹
		String basePath = Environment.getExternalStorageDirectory()
				+ "/icall/skin/" + curSkin + "/";
		File file = new File(basePath + "btn_login" + ".png");
		if (file.exists())
		{
			//皮肤修饰文件的匹配
			button.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_login.png"),
					getSkinDrawable("btn_login_h.png")));
		}
		else{
			button.setBackgroundResource(R.drawable.btn_login_selector2);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The handler was built with a reference to this activity. Passing null removes every
		// pending callback and message on it, so nothing still queued runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Activity.onTouchEvent runs only for touches that no view consumed, so a tap on empty
		// space hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
			{
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void applySkin()
	{
		// Relies on loginLayout having been set by initViews. Without bg_login.jpg in the current
		// skin, the layout keeps its own background.
		File file = getSkinFile("bg_login.jpg");
		if(file.exists())
		{
			loginLayout.setBackgroundDrawable(getSkinDrawable("bg_login.jpg"));
		}
	}
}
