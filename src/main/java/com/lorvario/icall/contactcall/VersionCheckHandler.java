/*
 * Processes the version-check reply for MoreFragment on the looper of the thread that constructed
 * the handler. It dismisses the loading dialog and compares the server's version string with the
 * installed version name. Equal strings give a toast; any difference opens UpdateManager's dialog
 * with the download path.
 */
package com.lorvario.icall.contactcall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.UpdateManager;

import org.json.JSONObject;

class VersionCheckHandler extends Handler {
	final MoreFragment fragment;

	VersionCheckHandler(MoreFragment moreFragment) {
		fragment = moreFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == ICallApplication.MSG_UPDATE_APP) {
			String reply = (String) msg.obj;
			System.out.println(reply);
			if (fragment.updateDialog != null) {
				fragment.updateDialog.dismiss();
			}
			try {
				JSONObject object = new JSONObject(reply);
				String errcode = object.getString("errcode");
				// Only errcode "0" continues; any other code ends handling after the dialog has
				// been dismissed, with nothing shown.
				if (errcode.equals("0")) {
					JSONObject json = object.getJSONObject("value");
					String version = json.getString("banben");
					String path = object.getJSONObject("value")
							.getString("path");
					// The comparison is exact string equality, so "1.2" against "1.2.0" counts as
					// different and offers an update.
					if (version.equals(CommonUtils.getAppVersionName(fragment.getActivity()))) {
						Toast.makeText(fragment.getActivity(), "当前已是最新版本",
								Toast.LENGTH_SHORT).show();
					} else {
						UpdateManager manager = new UpdateManager(
								fragment.getActivity());
						manager.showUpdateDialog(version, "", path);
					}
				}
			} catch (Exception e) {
			}
		}

	}
	
}
