/*
 * Turns the server's JSON replies to the balance query and the points exchange into updates on
 * AccountInfoFragment's views. Both branches dismiss the fragment's loading dialog, then read
 * errcode and errmsg. An errcode of "0" means success; any other value shows errmsg in a toast.
 */
package com.lorvario.icall.more.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

class AccountInfoHandler extends Handler {
	
	final AccountInfoFragment fragment;

	AccountInfoHandler(AccountInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		// Only these two message types dismiss the dialog; any other what value is ignored.
		if (msg.what == ICallApplication.MSG_ACCOUNT_BALANCE_INFO) {
			String message = (String) msg.obj;
			System.out.println(message);
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
			}
			try {
				// Any exception here, including the JSONException that getString throws when a key
				// is absent, is caught and ignored, so the views keep their previous text.
				JSONObject json = new JSONObject(message);
				String errcode = json.getString("errcode");
				String errmsg = json.getString("errmsg");

				if (errcode.equals("0")) {
					String balance = json.getJSONObject("value").getString(
							"balance");
					String registTime = json.getJSONObject("value").getString(
							"registTime");
					String score = json.getJSONObject("value").getString(
							"score");
					String validTime = json.getJSONObject("value").getString(
							"validTime");
					// A validTime of "0" is shown as empty text. Any other value is shown as
					// received.
					if (validTime.equals("0")) {
						fragment.validityText.setText("");
					} else {
						fragment.validityText.setText(validTime);
					}
					fragment.registTimeText.setText(registTime+"");
					fragment.pointsText.setText(score + "");
					fragment.balanceText.setText(balance + "");

				} else {
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
			}
		} else if (msg.what == ICallApplication.MSG_EXCHANGE_SCORE) {
			String message = (String) msg.obj;
			System.out.println(message);
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
			}
			JSONObject json;
			try {
				json = new JSONObject(message);
				String errcode = json.getString("errcode");
				String errmsg = json.getString("errmsg");
				// On success errmsg is still toasted, and only points and validity are refreshed.
				// Here validTime is shown as received, with no special case for "0".
				if (errcode.equals("0")) {
					
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
					String score = json.getJSONObject("value").getString(
							"score");
					String validTime = json.getJSONObject("value").getString(
							"validTime");
					fragment.pointsText.setText(score + "");
					fragment.validityText.setText(validTime);
				} else{
					Toast.makeText(fragment.getActivity(), errmsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
