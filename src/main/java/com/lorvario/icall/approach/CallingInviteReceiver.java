/*
 * Reacts to SIP invite broadcasts for ApproachCallingActivity, the outgoing side. When the call
 * fails with "Not Found" or "Temporarily Unavailable", or the event is TERMINATED, it sets result
 * code 30 and closes the activity. On CONNECTED it shows the time text and starts
 * CallDurationThread with a CallingStatusHandler.
 */
package com.lorvario.icall.approach;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;

class CallingInviteReceiver extends BroadcastReceiver{
	final ApproachCallingActivity activity;
	CallingInviteReceiver(ApproachCallingActivity activity)
	{this.activity=activity;}
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(NgnInviteEventArgs.ACTION_INVITE_EVENT))
		{
			System.out.println("join invite_event broadcast!");
			NgnInviteEventArgs args=intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			String terminateInfo=args.getPhrase();
			System.out.println("terminateInfo:::"+terminateInfo);
			// Checked before the event type; the constant-first equals means a null phrase simply
			// fails the test.
			if("Not Found".equals(terminateInfo) || "Temporarily Unavailable".equals(terminateInfo))
			{
				// Result 30 is set before finish, so the calling activity receives it in both of
				// the ending paths.
				activity.setResult(30);
				activity.finish();
				return;
			}
			
			try {
				
				System.out.println("args.getEventType() "+args.getEventType());
				switch (args.getEventType()) 
				{  
				case CONNECTED:
					System.out.println("CONNECTED");
					activity.timeText.setVisibility(View.VISIBLE);
					activity.new CallDurationThread(new CallingStatusHandler(this)).start();
					break;
				
				case TERMINATED:
					activity.setResult(30);
					activity.finish();
					break;
			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
};
