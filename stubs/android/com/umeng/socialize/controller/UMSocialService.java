/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMSocialService: shares a text
 * and a picture to a platform. Plain: no platform is reached; a share always succeeds and its
 * listener hears onStart, then onComplete with 200, on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService(String descriptor) {
		this.entity = new SocializeEntity(descriptor);
	}

	public void setShareContent(String shareContent) {
	}

	public void setShareMedia(UMImage shareMedia) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void directShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, 200, entity);
				}
			}
		});
	}
}
