package com.lorvario.icall.more;

/**
 * 微信朋友圈分享结果：分享成功后上报分享 (type 3)，由ShareResponseHandler处理奖励
 */
class ShareTypeThreeListener extends ShareTypeZeroListener {
	ShareTypeThreeListener(ShareActivity activity) {
		super(activity, "3");
	}
}
