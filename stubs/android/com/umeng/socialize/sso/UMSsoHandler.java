/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.sso.UMSsoHandler: the base of a
 * platform's single sign-on, which takes the sign-on screen's result. Plain: no sign-on is done.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
