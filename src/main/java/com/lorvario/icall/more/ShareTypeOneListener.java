package com.lorvario.icall.more;

/**
 * 腾讯微博分享结果：分享成功后上报分享 (type 1)，由ShareResponseHandler处理奖励
 */
class ShareTypeOneListener extends ShareTypeZeroListener {
	ShareTypeOneListener(ShareActivity activity) {
		super(activity, "1");
	}
}
