package com.lorvario.icall.more;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 新浪微博分享结果：分享成功后上报分享 (type 0)，由ShareResponseHandler处理奖励
 */
class ShareTypeZeroListener implements SnsPostListener {
	final ShareActivity activity;
	private final String type;

	ShareTypeZeroListener(ShareActivity activity) {
		this(activity, "0");
	}

	ShareTypeZeroListener(ShareActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200) {
			ApiRequests.startShare(activity, "86" + ICallApplication.phoneNumber, type,
					activity.shareText, activity.shareHandler);
		}
	}
}
