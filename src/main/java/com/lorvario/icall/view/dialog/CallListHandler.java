/*
 * Turns the account-state reply for a p2p call into an action. Any message first closes the
 * loading dialog, and only MSG_GET_STATE_OF_ACCOUNT is read further, as a JSON string in msg.obj.
 * A call starts only when errcode is "0" and value.isiCallUser is "1". An online callee gets "86"
 * before the number; an offline one gets "886" after a toast of errmsg. Every other outcome leaves
 * the call dialog open.
 */
package com.lorvario.icall.view.dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.call.CallingOutActivity;
import com.lorvario.icall.contactcall.DialFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the getStateOfAccount reply. It holds a strong reference to the dialog for as long as
 * messages are pending.
 */
class CallListHandler extends Handler {
	final CallListDialog dialog;

	CallListHandler(CallListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.loadingDialog != null)
			dialog.loadingDialog.dismiss();
		Intent callIntent = null;
		if (msg.what == ICallApplication.MSG_GET_STATE_OF_ACCOUNT) {
			// msg.obj must be the reply text as a String; another type throws ClassCastException,
			// which the catch below does not cover.
			String json = (String) msg.obj;
			System.out.println(json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing errcode, errmsg or value key throws JSONException, so nothing is shown
				// and the dialog stays open.
				String errCode = jsonObject.getString("errcode");
				String errMessage = jsonObject.getString("errmsg");
				if (errCode.equals("0")) {
					if (jsonObject.getJSONObject("value").getString(
							"isiCallUser").equals("1")) {
						if (jsonObject.getJSONObject("value").getString(
								"isOnline").equals("1")) {
							dialog.dismiss();
							DialFragment.dialNumber.setText("");
							callIntent = new Intent(dialog.context,
									CallingOutActivity.class);
							callIntent.putExtra("phonenumber",
									"86" + dialog.phoneNumber);
							dialog.context.startActivity(callIntent);
						} else {
							Toast.makeText(dialog.context, errMessage,
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							DialFragment.dialNumber.setText("");
							callIntent = new Intent(dialog.context,
									CallingOutActivity.class);
							callIntent.putExtra("phonenumber",
									"886"
											+ dialog.phoneNumber);
							dialog.context.startActivity(callIntent);
						}
					} else {
						Toast.makeText(dialog.context, errMessage,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(dialog.context, errMessage,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
