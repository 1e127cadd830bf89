package com.lorvario.icall.more;

/**
 * 微信好友分享结果：分享成功后上报分享 (type 2)，由ShareResponseHandler处理奖励
 */
class ShareTypeTwoListener extends ShareTypeZeroListener {
	ShareTypeTwoListener(ShareActivity activity) {
		super(activity, "2");
	}
}
