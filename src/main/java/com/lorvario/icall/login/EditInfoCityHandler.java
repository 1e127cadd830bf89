/*
 * Handles the phone-attribution reply for EditInfoActivity. When retmsg contains OK and the city
 * is non-empty, the city is written into areaEdit, the field is made non-focusable, and a
 * CityTextWatcher is attached so that later edits snap back to that city.
 */
package com.lorvario.icall.login;

import android.os.Handler;
import android.os.Message;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.CommonUtils;

/**
 * 城市查询结果处理
 *
 */
class EditInfoCityHandler extends Handler {
	final EditInfoActivity editInfoActivity;

	EditInfoCityHandler(EditInfoActivity editInfoActivity) {
		this.editInfoActivity = editInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == ICallApplication.MSG_QUERY_ATTRIBUTION) {
			String jsonString = (String) msg.obj;
			System.out.println(jsonString);
			// Any exception raised while extracting fields is swallowed with no feedback, and the
			// field stays as it was.
			try {
				if (CommonUtils.extractBetween(jsonString, "retmsg").contains(
						"OK")) {
					if ((CommonUtils.extractBetween(jsonString, "city") != null)
							&& (!CommonUtils.extractBetween(jsonString, "city")
									.equals(""))) {
						// 获得城市名
						final String city = CommonUtils.extractBetween(
								jsonString, "city").trim();
						editInfoActivity.areaEdit.setText(city);
						editInfoActivity.areaEdit.setFocusable(false);
						// 锁定城市输入框内容
						editInfoActivity.areaEdit.addTextChangedListener(new CityTextWatcher(this, city));
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
