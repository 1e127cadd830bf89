/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SocializeConfig: a share service's
 * settings. Plain: no sign-on screen is opened, so it keeps no single-sign-on handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler ssoHandler) {
	}

	/**
	 * The handler waiting for the sign-on screen's result with this request code. This stand-in
	 * shares without opening a sign-on screen, so no result is ever one of its own: null.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
