/*
 * If welcomeActivity.autoLogin is set, calls loginWithSavedCredentials; otherwise calls
 * routeToNextScreen.
 */
package com.lorvario.icall.login;

/**
 * 跳转到登录界面或自动登录
 * 
 */
class WelcomeNavTask implements Runnable {
	final WelcomeActivity welcomeActivity;

	WelcomeNavTask(WelcomeActivity welcomeActivity) {
		this.welcomeActivity = welcomeActivity;
	}

	public void run() {
		if(welcomeActivity.autoLogin) {
			welcomeActivity.loginWithSavedCredentials();
		} else {
            welcomeActivity.routeToNextScreen();
		}
		
	}
}
