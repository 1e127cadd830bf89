/*
 * Splash screen. It picks a start image, stores credentials passed in the launching intent if
 * there are any, initialises the push service, and 2 seconds later runs WelcomeNavTask on
 * loginHandler. routeToNextScreen sends a first launch to InstructionActivity. It sends a launch
 * with saved USERNAME2 and PASSWORD2 into ApiRequests.startLogin with loginHandler, and anything
 * else to LoginActivity. loginWithSavedCredentials repeats the login with the same saved values
 * but sends the reply to reloginHandler.
 */
package com.lorvario.icall.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.DrawableUtils;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

/**
 * 启动画面
 */
public class WelcomeActivity extends Activity
{
	/**
	 * True only when the launching intent carried a username extra.
	 */
	boolean autoLogin = false;

	private Handler loginHandler = new WelcomeLoginHandler(this);
	private Handler reloginHandler = new WelcomeContactHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		//用于读取sdcard中自定义的SkipImg作为welcome页面背景
		applyStartImage();
		
		// getExtras() returns null for a plain launch, so the check below throws
		// NullPointerException, and the empty catch lets start-up continue without saving
		// anything.
		try
		{
			//启动时带有用户名和密码则保存下来
			if (getIntent().getExtras().getString("username") != null)
			{
				String uname = getIntent().getExtras().getString("username");
				String pwd = getIntent().getExtras().getString("password");

				// The first-start flag is also committed as true below, so routeToNextScreen skips
				// the instructions and logs in straight away with the passed credentials.
				autoLogin = true;

				PrefsHelper.getInstance(getApplicationContext())
						.putStringAndCommit("USERNAME2", uname,true);
				PrefsHelper.getInstance(getApplicationContext())
						.putStringAndCommit("PASSWORD2", pwd,true);

				//保存在全局变量中
				ICallApplication.phoneNumber = uname;
				ICallApplication.password = pwd;

				//icall_isfirst_start的key值为true
				PrefsHelper.getInstance(getApplicationContext()).putBooleanAndCommit(
								"icall_isfirst_start", true,true);
			}
		}
		catch (Exception e)
		{
		}
		//初始化推送服务
		PushManager.getInstance().initialize(this.getApplicationContext());
		//延时2秒后跳转到下一个画面
		loginHandler.postDelayed(new WelcomeNavTask(this),2000);
	}
	
	//启动画面背景的修改
	private void applyStartImage()
	{
		// The custom image is used only when this exact file exists on external storage; otherwise
		// the bundled bg_welcome resource is used.
		String filePath = Environment.getExternalStorageDirectory() + "/icall/startImg/startImg.jpg";
		File startImgFile = new File(filePath);
		if(startImgFile.exists()) //判断自定义的启动背景图存在与否
		{
			System.out.println("initViews");
			this.getWindow().setBackgroundDrawable(DrawableUtils.loadDrawable(filePath));
		}
		else
		{
			this.getWindow().setBackgroundDrawableResource(R.drawable.bg_welcome);
		}
	}
	
	/**
	 * 跳转到相应的画面，分为三种： 
	 * 1.使用说明 
	 * 2.登录页面 
	 * 3.登陆执行
	 */

	final void routeToNextScreen()
	{
		//SharePreference值读取
		if (!PrefsHelper.getInstance(getApplicationContext())
				.getBooleanOrDefault("icall_isfirst_start", false))
		{
			//将icall_isfirst_start的key值作为true
			PrefsHelper.getInstance(getApplicationContext()).putBooleanAndCommit(
					"icall_isfirst_start", true,true);
			// The flag was committed just before this, so the instructions appear only on the
			// first launch.
			startActivity(new Intent(WelcomeActivity.this,
					InstructionActivity.class));
			finish();
		} else
		{
			String uname = PrefsHelper.getInstance(getApplicationContext())
					.getStringOrDefault("USERNAME2", "");
			String pwd = PrefsHelper.getInstance(getApplicationContext())
					.getStringOrDefault("PASSWORD2", "");
			// A missing key yields the default "", so both values must have been stored for
			// automatic login to happen.
			if (!"".equals(uname) && !"".equals(pwd))
			{
				//静态全局变量：SharePreference中读取的用户名，用户密码，经度，纬度
				ICallApplication.phoneNumber = uname;
				ICallApplication.password = pwd;
				String longitude = ICallApplication.longitude;
				String latitude = ICallApplication.latitude;
				//请求网络的方法
				ApiRequests.startLogin(this, uname
						+ "", pwd, longitude, latitude, ICallApplication.clientInfo,
						loginHandler);
			} else
			{
				startActivity(new Intent(WelcomeActivity.this,
						LoginActivity.class));
				finish();
			}
		}
	}

	final void loginWithSavedCredentials()
	{
		String uname = PrefsHelper.getInstance(getApplicationContext())
				.getStringOrDefault("USERNAME2", "");
		String pwd = PrefsHelper.getInstance(getApplicationContext())
				.getStringOrDefault("PASSWORD2", "");

		String longitude = ICallApplication.longitude;
		String latitude = ICallApplication.latitude;

		// request web api
		ApiRequests.startLogin(this,
				uname + "", pwd, longitude, latitude, ICallApplication.clientInfo,
				reloginHandler);
	}

	@Override
	protected void onDestroy()
	{
		// This also removes the pending WelcomeNavTask, so leaving within the 2 seconds cancels
		// the navigation.
		loginHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
