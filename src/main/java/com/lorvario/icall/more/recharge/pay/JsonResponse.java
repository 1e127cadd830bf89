package com.lorvario.icall.more.recharge.pay;

import org.json.JSONObject;

/**
 * The payment service's reply, {errcode, errmsg}; a missing or unreadable reply counts as not
 * paid.
 */
public class JsonResponse {

	/**
	 * Both fields default to empty, so a failed parse leaves them empty.
	 */
	private String errcode = "";
	private String errmsg = "";

	public JsonResponse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			errcode = json.getString("errcode");
			// errmsg is optional. A missing errcode throws before errmsg is read, so both fields
			// stay empty.
			errmsg = json.optString("errmsg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("pay result: " + errcode + " " + errmsg);
	}
}
