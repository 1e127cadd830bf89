/*
 * Reports a share to the server once the social SDK says the post went out. The account is "86"
 * followed by the stored phone number (for example 5550100 becomes "865550100"), and the reply
 * goes to the activity's shareHandler.
 */
package com.lorvario.icall.more;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.api.ApiRequests;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 分享结果：分享成功后上报分享 (type 0 新浪微博、1 腾讯微博、2 微信好友、3 微信朋友圈)，
 * 由ShareResponseHandler处理奖励
 */
class SharePostListener implements SnsPostListener {
	final ShareActivity activity;
	private final String type;

	SharePostListener(ShareActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// Only code 200 counts as a success, and any other code reports nothing.
		if (eCode == 200) {
			// The share text is read when the post completes, so it may already be the text the
			// server sent.
			ApiRequests.startShare(activity, "86" + ICallApplication.phoneNumber, type,
					activity.shareText, activity.shareHandler);
		}
	}
}
