/*
 * Handles the account info reply. When the server reports success and a head image name, it saves
 * the profile fields to preferences under keys ending in the phone number. It downloads the head
 * picture when the picture is missing locally or its stored name has changed.
 */
package com.lorvario.icall;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.DownloadTask;
import com.lorvario.icall.utils.PrefsHelper;

import java.io.File;

import org.json.JSONObject;

class ProfileHandler extends Handler {
    final MainTabActivity activity;

    ProfileHandler(MainTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == ICallApplication.MSG_GET_ACCOUNT_INFO) {
            String response = (String) msg.obj;
            JSONObject json;
            System.out.println(response);
            try {
            	json = new JSONObject(response);
            	// A head image equal to the text "null" skips the whole update, profile fields
            	// included.
            	if(json.getString("errcode").equals("0") && ((!json.getJSONObject("value").getString("headImg").equals("null")) && (json.getJSONObject("value").getString("headImg") != null))) {
            		// All fields are read before any write, so a missing key throws here and,
            		// because the exception is swallowed below, leaves preferences untouched.
            		String headImg = json.getJSONObject("value").getString("headImg");
            		String sex = json.getJSONObject("value").getString("sex");
            		String age = json.getJSONObject("value").getString("age");
            		String region = json.getJSONObject("value").getString("region");
            		String nickName = json.getJSONObject("value").getString("nickName");
            		String sign = json.getJSONObject("value").getString("sign");
            		System.out.println("headImg ==" + headImg);
            		// Keys join a field prefix and the phone number; for example, phone 123 gives
            		// "icall_name_123", so each account keeps its own profile.
            		PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_sex_" + ICallApplication.phoneNumber, sex, true);
            		PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_name_" + ICallApplication.phoneNumber, nickName, true);
            		PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_theme_" + ICallApplication.phoneNumber, sign, true);
            		PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_age_" + ICallApplication.phoneNumber, age, true);
            		PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_area_" + ICallApplication.phoneNumber, region, true);
            		// Example: with the picture file present and stored name "a.jpg", a reply
            		// naming "a.jpg" downloads nothing, while "b.jpg" downloads again; with no
            		// file, any name downloads.
            		if(new File(Environment.getExternalStorageDirectory() + "/icall/headpic/" + ICallApplication.phoneNumber + "/headpic.jpg").exists()) {
            			if(!(PrefsHelper.getInstance(this.activity).getStringOrDefault("icall_headpic_" + ICallApplication.phoneNumber, "")).equals(headImg)) {
            				System.out.println("!equals");
            				// The download runs asynchronously with the server-resolved URL and
            				// the phone number; the new name is stored right away, before the
            				// download finishes.
            				new DownloadTask("1").execute(new String[]{ServerApi.serverUrl(this.activity, "http://files.example/icall/" + headImg), ICallApplication.phoneNumber});
            				PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_headpic_" + ICallApplication.phoneNumber, headImg, true);
            			}
            		}
            		else {
            			System.out.println("!exists");
            			new DownloadTask("1").execute(new String[]{ServerApi.serverUrl(this.activity, "http://files.example/icall/" + headImg), ICallApplication.phoneNumber});
            			PrefsHelper.getInstance(this.activity).putStringAndCommit("icall_headpic_" + ICallApplication.phoneNumber, headImg, true);
            		}
            	}
            }
            catch(Exception e) {
            }
        }
    }
}
