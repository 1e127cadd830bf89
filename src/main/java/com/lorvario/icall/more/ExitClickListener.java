/*
 * Exit action for the More screen's confirm dialog. It stops the two background services, finishes
 * every activity in ICallApplication.activityStack, then kills the app's own process.
 */
package com.lorvario.icall.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.lorvario.icall.ICallApplication;
import com.lorvario.icall.ICallService;
import com.valriren.smartphone.NativeService;

class ExitClickListener implements View.OnClickListener {
    final MoreActivity activity;

    ExitClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.stopService(new Intent(activity, ICallService.class));
        activity.stopService(new Intent(activity, NativeService.class));
        
        for (Activity currentActivity : ICallApplication.activityStack) {
			currentActivity.finish();
		}
        
        // Runs last, once the stop and finish requests have been issued; the process ends at once.
        Process.killProcess(Process.myPid());
    }
}
