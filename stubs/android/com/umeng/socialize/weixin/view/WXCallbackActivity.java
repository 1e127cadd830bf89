/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity: the
 * screen WeChat answers a share to. Plain: WeChat is never reached, so it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
