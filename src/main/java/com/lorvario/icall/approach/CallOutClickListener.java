/*
 * When the pairing dialog's OK button is pressed, starts CallingOutActivity for the matched
 * account and then closes the dialog.
 */
package com.lorvario.icall.approach;

import android.content.Intent;
import android.view.View;

import com.lorvario.icall.call.CallingOutActivity;

class CallOutClickListener implements View.OnClickListener
{
	final MatchFoundRunnable matchFoundTask;
	CallOutClickListener(MatchFoundRunnable matchFoundTask)
	{this.matchFoundTask=matchFoundTask;}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(matchFoundTask.responseHandler.activity,CallingOutActivity.class);
		// Drops the first two characters of the account and puts "6686" in front, so "86abc"
		// becomes "6686abc"; an account shorter than two characters makes substring throw.
		intent.putExtra("phonenumber", "6686"+matchFoundTask.responseHandler.activity.phonenumber.substring(2));
		matchFoundTask.responseHandler.activity.startActivity(intent);
		matchFoundTask.responseHandler.activity.pairingDialog.dismiss();
	}}
