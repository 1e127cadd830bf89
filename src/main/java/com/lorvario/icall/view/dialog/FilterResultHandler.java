package com.lorvario.icall.view.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the do-not-disturb reply (refusedToBeSearched) sent from the filter dialog and closes
 * its loading dialog.
 */
class FilterResultHandler extends Handler {

	final StrangerFilterDialog dialog;

	FilterResultHandler(StrangerFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == ICallApplication.MSG_REFUSED_TO_BE_SEARCHED) {
			// Null unless a disturb click has shown one.
			if (dialog.loadingDialog != null) {
				dialog.loadingDialog.dismiss();
			}
			// msg.obj must be the reply body as a String.
			String result = (String) msg.obj;
			System.out.println(result);
			try {
				// Both keys must be present. A missing key or a body that is not JSON gives the
				// network-error toast.
				JSONObject json = new JSONObject(result);
				String errcode = json.getString("errcode");
				String errmsg = json.getString("errmsg");
				// The preference was already saved when the box was clicked; only a failure is
				// reported.
				if (!errcode.equals("0")) {
					Toast.makeText(dialog.context, errmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(dialog.context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
