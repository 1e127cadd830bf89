/*
 * Runs 4 seconds after MatchResponseHandler gets a match whose isonline contains "0". It stops the
 * matching service, hides the loading visuals and loads the matched head picture. It then opens a
 * MatchDialog, stored in the activity's pairingDialog, that cannot be cancelled. OK leads to
 * CallOutClickListener, which calls the account, and cancel leads to CancelClickListener, which
 * resumes matching.
 */
package com.lorvario.icall.approach;

import android.view.View;

import com.lorvario.icall.R;
import com.lorvario.icall.api.ServerApi;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.view.dialog.MatchDialog;

class MatchFoundRunnable implements Runnable{

	final MatchResponseHandler responseHandler;
	MatchFoundRunnable(MatchResponseHandler responseHandler){this.responseHandler=responseHandler;}

	public void run() {
		responseHandler.activity.stopService(responseHandler.activity.serviceIntent);
		
		responseHandler.activity.loadingGif.setVisibility(View.GONE);
		responseHandler.activity.defaultImage.setVisibility(View.GONE);
		responseHandler.activity.circleImage.clearAnimation();
		responseHandler.activity.circleImage.setBackgroundResource(R.drawable.headpic_dashan_circle);
		
		String url=ServerApi.serverUrl(responseHandler.activity, "http://media-server.example/icall/"+responseHandler.activity.headImg);
		CommonUtils.displayHeadPic(responseHandler.activity.headImage, url);
		responseHandler.activity.pairingDialog=new MatchDialog(responseHandler.activity);
		// With both cancel paths turned off, touching outside and the back key do nothing, so only
		// the two buttons wired below close the dialog.
		responseHandler.activity.pairingDialog.setCanceledOnTouchOutside(false);	
		responseHandler.activity.pairingDialog.setCancelable(false);
		responseHandler.activity.pairingDialog.show();
		
		
		// The listeners are attached after show; each receives this runnable and reaches the
		// activity through responseHandler.
		responseHandler.activity.pairingDialog.getOkButton().setOnClickListener(new CallOutClickListener(this));
		responseHandler.activity.pairingDialog.getCancelButton()
				.setOnClickListener(new CancelClickListener(this));
		
	}

};
