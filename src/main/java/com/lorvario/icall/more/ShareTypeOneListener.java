package com.lorvario.icall.more;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 腾讯微博分享结果：分享成功后上报分享 (type 1)，由ShareResponseHandler处理奖励
 */
class ShareTypeOneListener implements SnsPostListener {
	final ShareActivity activity;

	ShareTypeOneListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		if (eCode == 200) {
			ApiRequests.startShareQuery(activity, "86" + ICallApplication.phoneNumber, "1",
					activity.shareText, activity.shareHandler);
		}
	}
}
