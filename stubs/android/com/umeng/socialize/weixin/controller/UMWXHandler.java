/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.controller.UMWXHandler: adds
 * WeChat (a chat, or the moments circle) as a share platform. Plain: WeChat is not reached.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
