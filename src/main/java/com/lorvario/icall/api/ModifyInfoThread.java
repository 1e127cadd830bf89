/*
 * ServerApi.modifyInfo reads the picture file and Base64-encodes it on this thread, so that file
 * work stays off the handler's thread.
 */
package com.lorvario.icall.api;

import android.os.Handler;
import android.os.Message;

/**
 * Uploads the profile with the head picture file and posts the reply text to the handler.
 */
class ModifyInfoThread extends Thread {
	private final String account, sex, nickName, sign, age, region, headPicPath;
	private final Handler handler;

	ModifyInfoThread(String account, String sex, String nickName, String sign, String age,
			String region, String headPicPath, Handler handler) {
		this.account = account;
		this.sex = sex;
		this.nickName = nickName;
		this.sign = sign;
		this.age = age;
		this.region = region;
		this.headPicPath = headPicPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		// No what code is set, so the message arrives with what 0 and the handler has to tell it
		// apart by other means.
		Message message = new Message();
		message.obj = ServerApi.modifyInfo(ApiRequests.appContext, account, sex, nickName, sign, age,
				region, headPicPath);
		handler.sendMessage(message);
	}
}
