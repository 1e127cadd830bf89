/*
 * OK-button handler of the match dialog: it opens ApproachCallingActivity with the matched user's
 * profile fields from the fragment, for a result with request code 100, and then dismisses the
 * dialog.
 */
package com.lorvario.icall.contactcall;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.approach.ApproachCallingActivity;

class OpenApproachCallListener implements View.OnClickListener {
	final MatchDialogRunnable parent;

	OpenApproachCallListener(MatchDialogRunnable matchDialogRunnable) {
		parent = matchDialogRunnable;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(parent.handler.fragment.getActivity(),
				ApproachCallingActivity.class);
		intent.putExtra("name", parent.handler.fragment.name);
		intent.putExtra("sex", parent.handler.fragment.sex);
		intent.putExtra("age", parent.handler.fragment.age);
		intent.putExtra("headImg", parent.handler.fragment.headImg);
		intent.putExtra("region", parent.handler.fragment.region);
		intent.putExtra("sign", parent.handler.fragment.sign);
		// The first two characters of the account are replaced by "33", so "86123" becomes
		// "33123". An account shorter than two characters throws here.
		intent.putExtra("phonenumber", "33"
				+ parent.handler.fragment.phoneNumber.substring(2));
		// Request code 100 identifies this call when its result comes back to the fragment.
		parent.handler.fragment.startActivityForResult(intent, 100);

		parent.handler.fragment.matchDialog.dismiss();
	}
}
