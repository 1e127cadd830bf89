/*
 * Runs 4000 ms after ApproachHandler finds an offline user. It stops the query service and
 * replaces the searching animation with the matched user's avatar and profile, taken from the
 * fragment fields. It then opens a MatchDialog, stored in the fragment, whose OK button leads to
 * OpenApproachCallListener and whose cancel button leads to DeclineMatchListener. Both listeners
 * reach the fragment through this runnable's handler field.
 */
package com.lorvario.icall.contactcall;

import android.view.View;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.MatchDialog;

class MatchDialogRunnable implements Runnable {
	final ApproachHandler handler;

	MatchDialogRunnable(ApproachHandler approachHandler) {
		this.handler = approachHandler;
	}

	@Override
	public void run() {
		// Stopping the service ends the background querying now that a match is shown.
		handler.fragment.getActivity().stopService(handler.fragment.serviceIntent);
		handler.fragment.gifImage.setVisibility(View.GONE);
		handler.fragment.defaultImage.setVisibility(View.GONE);
		handler.fragment.circleView.clearAnimation();
		handler.fragment.circleView
				.setBackgroundResource(R.drawable.headpic_dashan_circle);
		// The avatar address is the fixed files path plus the headImg name, passed through
		// ServerApi.serverUrl.
		CommonUtils.displayHeadPic(handler.fragment.headImage,
				ServerApi.serverUrl(handler.fragment.getActivity(), "http://media.example/files/" + handler.fragment.headImg));
		handler.fragment.infoLayout.setVisibility(View.GONE);
		handler.fragment.contentLayout.setVisibility(View.VISIBLE);
		handler.fragment.ageLayout.setVisibility(View.VISIBLE);
		handler.fragment.showInfo(handler.fragment.name, handler.fragment.age,
				handler.fragment.region, handler.fragment.sign, handler.fragment.sex);

		handler.fragment.matchDialog = new MatchDialog(handler.fragment.getActivity());
		// The dialog cannot be dismissed by an outside touch or by the back key, so the user has
		// to press one of its two buttons.
		handler.fragment.matchDialog.setCanceledOnTouchOutside(false);
		handler.fragment.matchDialog.setCancelable(false);
		handler.fragment.matchDialog.show();
		handler.fragment.matchDialog.getOkButton().setOnClickListener(
				new OpenApproachCallListener(this));
		handler.fragment.matchDialog.getCancelButton().setOnClickListener(
				new DeclineMatchListener(this));
	}
}
