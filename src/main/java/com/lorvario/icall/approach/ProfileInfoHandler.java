/*
 * Parses an account-info reply for ApproachCallInActivity and, when errcode is "0" and a head
 * image is present, passes nickname, age, region, sign, sex and headImg to its showProfile.
 * Messages with any other what, replies with an error code, and replies whose headImg is "null"
 * change nothing.
 */
package com.lorvario.icall.approach;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;

import org.json.JSONObject;

class ProfileInfoHandler extends Handler{
	final ApproachCallInActivity activity;
	ProfileInfoHandler(ApproachCallInActivity activity)
	{this.activity=activity;}
	
	public void handleMessage(Message msg) {
		// Only MSG_GET_ACCOUNT_INFO is handled; other message codes fall through without effect.
		if(msg.what==ICallApplication.MSG_GET_ACCOUNT_INFO)
		{
			String result=(String) msg.obj;
			System.out.println(result);
			try {
				JSONObject jsonObject=new JSONObject(result);
				String errcode=jsonObject.getString("errcode");
				// A headImg equal to the text "null" skips the update.
				if(errcode.equals("0") && !jsonObject.getJSONObject("value").getString("headImg").equals("null") 
						&& jsonObject.getJSONObject("value").getString("headImg")!=null)
				{
					String headImg=jsonObject.getJSONObject("value").getString("headImg");
					String sex=jsonObject.getJSONObject("value").getString("sex")+"";
					String age=jsonObject.getJSONObject("value").getString("age")+"";
					String region=jsonObject.getJSONObject("value").getString("region");
					String nickname=jsonObject.getJSONObject("value").getString("nickName");
					String sign=jsonObject.getJSONObject("value").getString("sign");
					System.out.println("headImg =="+headImg);
					// Any exception, whether from parsing or from showProfile, is caught by the
					// empty catch below and discarded with no output.
					activity.showProfile(nickname, age, region, sign, sex, headImg);
				}
			} catch (Exception e) {
			}
		}
	};	
}
