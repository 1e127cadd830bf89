/*
 * Sharing screen built on a social sharing SDK. onCreate shows a loading dialog and asks the
 * server for share content through ApiRequests, with ShareResponseHandler getting the reply, then
 * binds the views and configures shareService with shareText and an image. Each tap on a share
 * target reconfigures the service, registers that platform's handler and shares directly. The
 * outcome goes to SharePostListener with a target code from "0" to "3". onActivityResult hands
 * sign-in results back to the SDK handler that matches the request code.
 */
package com.lorvario.icall.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ApiRequests;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.LoadingDialog;
import com.lorvario.icall.view.skin.SkinableActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class ShareActivity extends SkinableActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private ImageView backImage;
	private TextView titleView;
    
	private LinearLayout tencentLayout, sinaLayout, wechatLayout, momentLayout;
	
	/**
	 * Credentials passed to both UMWXHandler instances, for chat and for moments sharing.
	 */
	String wechatAppId = "";
	String wechatAppSecret = "";

	/**
	 * Set as the share content on every configureShare call, so a change to this field shows up in
	 * the next share.
	 */
	String shareText = "\u4e00\u6b3e\u597d\u7528\u3001\u6709\u8da3\u7684\u514d\u8d39\u7f51\u7edc\u901a\u8bdd\u8f6f\u4ef6\uff0c\u53ef\u8f7b\u677e\u5b9e\u73b0\u670b\u53cb\u95f4\u4e92\u901a\u8bed\u97f3\u3001\u591a\u65b9\u901a\u8bdd\u3001\u8fd8\u53ef\u4ee5\u548c\u964c\u751f\u4eba\u8bed\u97f3\u4ea4\u53cb\u3002\u591a\u5f69\u76ae\u80a4\u3001\u6309\u952e\u97f3\u4efb\u60a8\u9009\u3002\u8fd8\u72b9\u8c6b\u4ec0\u4e48\uff0c\u8d76\u5feb\u547c\u6211\uff0c\u6211\u5728\u8fd9\u91cc\u7b49\u7740\u4f60";
	
	private UMSocialService shareService;
	
	/**
	 * Created with this activity; it receives the share-content reply started in onCreate.
	 */
	Handler shareHandler = new ShareResponseHandler(this);

	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share);
		// Turns on the SDK's own logging.
		Log.LOG = true;
    
	    loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		
		// The request starts before the views are bound; its reply comes later through
		// shareHandler.
		ApiRequests.startGetShareContent(this, shareHandler);
		
		initViews();
		configureShare();
	}
	
	private void configureShare() {
		// Gets the service for this descriptor, then sets text and image; each call resets them to
		// shareText and that image.
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		shareService.setShareContent(shareText);
		shareService.setShareMedia(new UMImage(this, "http://phone.example/icall/download.html"));
	}
	
	private void initViews() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new ShareCloseListener(this));
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		sinaLayout = (LinearLayout) findViewById(R.id.ll_sina_weibo);
		tencentLayout = (LinearLayout) findViewById(R.id.ll_tencent_weibo);
		wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
		momentLayout = (LinearLayout) findViewById(R.id.ll_wechat_moment);
		sinaLayout.setOnClickListener(this);
		tencentLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		momentLayout.setOnClickListener(this);
		
        titleBar = (RelativeLayout) findViewById(R.id.app_title);
        backImage = (ImageView) findViewById(R.id.img_back);
	}

	@Override
	public void onClick(View view) {
		
		// Reconfiguring before every share picks up any change made to shareText since onCreate.
		configureShare();
		
		switch (view.getId()) {
			case R.id.ll_sina_weibo:
				// The SSO handler is registered with the config so onActivityResult can find it by
				// request code.
				shareService.getConfig().setSsoHandler(new SinaSsoHandler());
				// The code string tells SharePostListener the target: "0" SINA, "1" TENCENT, "2"
				// WEIXIN, "3" WEIXIN_CIRCLE.
				shareService.directShare(this, SHARE_MEDIA.SINA, new SharePostListener(this, "0"));
				break;
			case R.id.ll_tencent_weibo:
				shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());
				shareService.directShare(this, SHARE_MEDIA.TENCENT, new SharePostListener(this, "1"));
				break;
			case R.id.ll_wechat:
				// The handler has to be added to the SDK before directShare can reach WEIXIN.
				new UMWXHandler(this, wechatAppId, wechatAppSecret).addToSocialSDK();
				shareService.directShare(this, SHARE_MEDIA.WEIXIN, new SharePostListener(this, "2"));
				break;
			case R.id.ll_wechat_moment:
				UMWXHandler wxCircleHandler = new UMWXHandler(this, wechatAppId, wechatAppSecret);
				// setToCircle(true) makes this second handler serve WEIXIN_CIRCLE rather than
				// one-to-one chat.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				shareService.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SharePostListener(this, "3"));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // The config returns the SSO handler registered for this request code; when none matches,
	    // the result is ignored.
	    UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
	    if (ssoHandler != null) {
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
	
	@Override
	protected void applySkin() {
		// Skinning applies only when the skin set holds title_bar.png, and it touches only the
		// title bar, back icon and title colour.
		if (getSkinFile("title_bar.png").exists()) {
            titleBar.setBackgroundDrawable(getSkinDrawable("title_bar.png"));
            backImage.setBackgroundDrawable(getSkinDrawable("icon_back_nor.png"));
            titleView.setTextColor(Color.parseColor(CommonUtils.getColorConfigValue(this, "header_font_color")));
		}
	}
}
