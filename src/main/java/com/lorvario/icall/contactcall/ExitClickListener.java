/*
 * Handles confirmation in MoreFragment's exit dialog by stopping ICallService and NativeService
 * through the fragment's activity, finishing every activity in ICallApplication.activityStack, and
 * then killing the app's own process.
 */
package com.lorvario.icall.contactcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.valriren.smartphone.NativeService;

class ExitClickListener implements View.OnClickListener{
	final MoreFragment fragment;
	ExitClickListener(MoreFragment moreFragment){
		fragment = moreFragment;
	}
	@Override
	public void onClick(View v) {
		fragment.getActivity().stopService(new Intent(fragment.getActivity(), ICallService.class));
		fragment.getActivity().stopService(new Intent(fragment.getActivity(), NativeService.class));
		
		for (Activity activity : ICallApplication.activityStack) {
			activity.finish();
		}

		// Ends the process right away, so anything finish() only scheduled and any thread still
		// running stops with it.
		Process.killProcess(Process.myPid());
	}
}
