/*
 * Registration screen where the user enters a phone number, a verification code, a password and
 * its confirmation, and ticks the service-terms box. The get-code button sends
 * ApiRequests.startGetCode. The register button runs per-field checks in onClick, then
 * doRegister's match and emptiness checks, then ApiRequests.startRegister, and every reply goes to
 * responseHandler. A Timer-driven CountdownTask and countdownHandler are built around this
 * activity, and an optional PHONE_STATE receiver can submit the phone number for automatic code
 * entry. Several fields are package-visible rather than private, so other classes in this package
 * can reach them.
 */
package com.lorvario.icall.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.DesCipher;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;

import java.io.File;
import java.util.Timer;

/**
 * 注册
 */
public class RegisterActivity extends SkinableActivity implements
		View.OnClickListener
{

	private TextView termsLink;
	private TextView existLoginLink;
	EditText phoneInput;
	EditText codeInput;
	EditText passwordInput;
	private EditText confirmPasswordInput;
	Button getCodeButton;
	private Button registerButton;
	LoadingDialog loadingDialog;
	private InputMethodManager inputMethodManager;
	private CheckBox serviceCheckBox;
	
	/**
	 * Holds only the Timer from the latest startCountdown call, which is the one onDestroy
	 * cancels.
	 */
	Timer countdownTimer;//通过调用定时器的方式将倒计时
	private PhoneStateReceiver phoneStateReceiver;
	private LinearLayout registerLayout;

	private boolean enabled = true;
	private int retryCount = 5;
	/**
	 * Reset to 60 by each call to startCountdown.
	 */
	int countdownSeconds = 60;
	/**
	 * Tracks whether phoneStateReceiver is registered, so onDestroy unregisters only when needed;
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	boolean receiverRegistered = false;
	/**
	 * Both handlers receive a reference to this activity when the activity object is constructed.
	 */
	Handler responseHandler = new RegisterResultHandler(this);
	Handler countdownHandler = new CountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//将当前activity对象加载进ICallApplication的activity列表中
		ICallApplication.activityStack.add(this);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_register);
		initViews();

	}

	private void initViews()
	{
		//找termslt-服务条款-link的id
		termsLink = (TextView) findViewById(R.id.register_terms);
		//找existlt-立即登录-link的id
		existLoginLink = (TextView) findViewById(R.id.exist_login);
		
		phoneInput = (EditText) findViewById(R.id.register_username);
		codeInput = (EditText) findViewById(R.id.register_code);
		passwordInput = (EditText) findViewById(R.id.register_password);
		confirmPasswordInput = (EditText) findViewById(R.id.register_password_confirm);
		getCodeButton = (Button) findViewById(R.id.get_code);
		registerButton = (Button) findViewById(R.id.register);
		// One watcher per field, each reading all four fields, so any edit re-evaluates both
		// buttons.
		phoneInput.addTextChangedListener(new RegisterInputWatcher());//注册输入编辑框属于RegisterActivity内部类（用法同loginactivity）
		codeInput.addTextChangedListener(new RegisterInputWatcher());
		passwordInput.addTextChangedListener(new RegisterInputWatcher());
		confirmPasswordInput.addTextChangedListener(new RegisterInputWatcher());
		//给服务条款以及立即登陆（link）加下划线
		termsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		existLoginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//找serviceCheckBox-选择服务条款的下部单选框id
		serviceCheckBox = (CheckBox) findViewById(R.id.checkBox_service);
		//设置监听器
		termsLink.setOnClickListener(this);
		existLoginLink.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		registerLayout = (LinearLayout)findViewById(R.id.ll_register);
	}

	private void doRegister()
	{
		String phoneNumber = phoneInput.getText().toString();
		String password = passwordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText()
				.toString();
			
		// The mismatch check runs before the emptiness check. Once password equals
		// confirmPassword, an empty confirmation means an empty password, so the password is not
		// tested separately. Example: "abc" against "abd" gives register_not_same even when the
		// code is blank.
		String code = codeInput.getText().toString();
		//首先判断两次输入的密码是否一致
		if (!password.equals(confirmPassword))
		{
			Toast.makeText(this, getString(R.string.register_not_same),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(code))
		{
			Toast.makeText(this, getString(R.string.register_not_none),
					Toast.LENGTH_SHORT).show();
		} 
		else{
			//所有的判断条件都符合才启动loadingdialog
			loadingDialog = new LoadingDialog(this);
			// Each attempt creates and shows a new dialog that this method never dismisses. The
			// request takes registerInfo, registerExtra and clientInfo from ICallApplication's
			// static fields as they stand now.
			loadingDialog.show();
			// 提交register請求
			ApiRequests.startRegister(this, phoneNumber+ "", password,
					code, ICallApplication.registerInfo, ICallApplication.registerExtra,
					ICallApplication.clientInfo, responseHandler);
		}
	}

	//请求验证码
	private void requestCode()
	{
		String phoneNumber = phoneInput.getText().toString();
		
		// Only emptiness is checked; no format check is made before sending.
		if (TextUtils.isEmpty(phoneNumber))
		{
			Toast.makeText(this, this.getString(R.string.register_input_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		
		// The get-code reply goes to the same responseHandler as registration replies.
		ApiRequests.startGetCode(RegisterActivity.this, phoneNumber, responseHandler);
	}

	/**
	 * 启动倒计时
	 */
	public void startCountdown()
	{
		// Each call restarts the count from 60 and disables the button, and nothing in this class
		// enables it again.
		countdownSeconds = 60;
		getCodeButton.setEnabled(false);
		// A new Timer is created on each call. With delay 0 and period 1000 ms, the first
		// CountdownTask run is immediate and later runs come once per second. A TimerTask runs on
		// the Timer's own thread, so any view change from it must go through a main-thread Handler
		// such as countdownHandler.
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);
	}

	//点击事件，点击后回到相应的activity
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.get_code:
			requestCode();
			break;
		
		case R.id.register:

			String phoneNumber = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			String password = passwordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText()
					.toString();
			
			// Checked in order: phone, code, password, confirmation, then the terms box. The first
			// failure shows a toast and stops, so doRegister runs only when all four fields are
			// non-empty and the box is ticked.
			if (TextUtils.isEmpty(phoneNumber))
			{
				Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(code))
			{

				Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(password))
			{

				Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(confirmPassword))
			{

				Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!serviceCheckBox.isChecked())
			{
				Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			this.doRegister();
			break;
		case R.id.register_terms:
			Intent intent = new Intent(this, ServiceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.exist_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}
	
	/**
	 * 注册来电状态接收器
	 */
	public void registerPhoneReceiver()
	{
		// The flag is set before registering, so once this method has been called, onDestroy will
		// unregister.
		receiverRegistered = true;
		// 来电状态接收器
		Log.i("RegisterActivity", "registerIt");
		phoneStateReceiver = new PhoneStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		// MAX_VALUE requests the highest priority among ordered receivers of this broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(phoneStateReceiver, filter);
	}

	class PhoneStateReceiver extends BroadcastReceiver
	{
		final RegisterActivity registerActivity = RegisterActivity.this;

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			if (!"android.intent.action.PHONE_STATE".equals(action))
			{
				return;
			}

			// The number comes from the broadcast extra, while the call state is read from
			// TelephonyManager rather than from the intent.
			String phoneNumber = intent.getStringExtra("incoming_number");

			//获取电话通话的状态，使用的是TelephonyManager类中的方法
			int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getCallState();

			switch (state)
			{
			case TelephonyManager.CALL_STATE_IDLE:
				//空闲状态，3秒后执行后续任务
				Log.i("RegisterActivity", phoneNumber + "");
				// A Handler created here binds to the looper of the thread running onReceive,
				// which is the main thread for a receiver registered with registerReceiver and no
				// handler. Every idle broadcast queues its own RequestCodeTask 3000 ms later.
				new Handler().postDelayed(new RequestCodeTask(this),3000);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("RegisterActivity", phoneNumber + "");
				//来电号码匹配时，提交加密后的手机号
				if (phoneNumber != null && phoneNumber.equals(""))
				{
					String encriptPhone;
					try
					{
						// The value sent is the current text of phoneInput with "86" in front,
						// encrypted by DesCipher. A failure in encryption or in the call is
						// printed and skipped.
						encriptPhone = DesCipher.encrypt("86"
								+ phoneInput.getText().toString());

						ApiRequests.startAutoInsertCode(
								RegisterActivity.this, encriptPhone,
								responseHandler);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("RegisterActivity", "[Broadcast]通话中=" + phoneNumber);
				break;
			}
		}
	}

	/**
	 * 注销来电状态接收器
	 */
	public void unregisterPhoneReceiver()
	{
		receiverRegistered = false;
		Log.i("RegisterActivity", "unregisterIt");
		// Registration must have happened first; onDestroy guards this with receiverRegistered.
		unregisterReceiver(phoneStateReceiver);
	}

	class RegisterInputWatcher implements TextWatcher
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
			String username = phoneInput.getText().toString().trim();
			String code = codeInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			String confirmPassword = confirmPasswordInput.getText()
					.toString().trim();
			// The code button's look depends only on the phone field; whether it is enabled is
			// left to startCountdown.
			if(!TextUtils.isEmpty(username))
			{
				applyCodeButtonSkin(getCodeButton);
				getCodeButton.setTextColor(Color.WHITE);
			}
			else
			{
				getCodeButton.setBackgroundResource(R.drawable.icon_code_selector);
				getCodeButton.setTextColor(getResources().getColor(R.color.login_color_2));
			}

			// The register button looks active only when all four trimmed fields are non-empty,
			// and it stays clickable either way.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(code)
					&& !TextUtils.isEmpty(password)
					&& !TextUtils.isEmpty(confirmPassword))
			{
				applyLoginButtonSkin(registerButton);
				registerButton.setTextColor(Color.WHITE);
			} else
			{
				registerButton.setBackgroundResource(R.drawable.btn_login_selector);
				registerButton.setTextColor(getResources().getColor(R.color.login_color_2));
			}
		}

		@Override
		public void afterTextChanged(Editable editable)
		{

		}
	}
	
	/**
	 * Same scheme as applyLoginButtonSkin, but keyed on btn_code.png and btn_code_h.png, with
	 * icon_code_selector2 as the fallback. Example: with curSkin 2 it looks for <external
	 * storage>/icall/skin/2/btn_code.png.
	 */
	private void applyCodeButtonSkin(Button button)
	{
		//从SharedPreference中读取当前Skin（即皮肤编号）
		int curSkin = PrefsHelper.getInstance(this).getIntOrDefault("curSkin", 1);
		//不同皮肤在sdcard下的skin文件夹下创建不同名字的文件夹
		String basePath = Environment.getExternalStorageDirectory()
				+ "/icall/skin/" + curSkin + "/";
		File file = new File(basePath + "btn_code" + ".png");
		if (file.exists())
		{
			//皮肤修饰文件的匹配
			button.setBackgroundDrawable(DrawableUtils.createStateDrawable(getSkinDrawable("btn_code.png"),
					getSkinDrawable("btn_code_h.png")));
		}
		else{
			button.setBackgroundResource(R.drawable.icon_code_selector2);
		}
	}
	
	/**
	 * Uses the same skin files and fallback as LoginActivity's login button, so the main buttons
	 * on both screens match under a given skin.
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
		if (countdownTimer != null)
		{
			// Stops further CountdownTask runs once the activity is being destroyed.
			countdownTimer.cancel();
		}

		if (receiverRegistered)
		{
			unregisterPhoneReceiver();
		}

		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no view consumed hide the soft keyboard.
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
		// Without bg_register.jpg in the current skin, the layout keeps its own background.
		File file = getSkinFile("bg_register.jpg");
		if(file.exists())
		{
			registerLayout.setBackgroundDrawable(getSkinDrawable("bg_register.jpg"));
		}
	}
	
}
