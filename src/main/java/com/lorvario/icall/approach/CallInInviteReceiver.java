/*
 * Reacts to SIP invite broadcasts for ApproachCallInActivity. The activity is closed when the
 * reason phrase is "Not Found" or "Temporarily Unavailable", or when the event is TERMINATED. On
 * CONNECTED it relabels the answer button, shows the time text and starts the activity's
 * CallDurationThread, which is given a CallInStatusHandler that writes into timeText. Other event
 * types change nothing.
 */
package com.lorvario.icall.approach;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;

class CallInInviteReceiver extends BroadcastReceiver{
	final ApproachCallInActivity activity;
	CallInInviteReceiver(ApproachCallInActivity activity)
	{this.activity=activity;}
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(NgnInviteEventArgs.ACTION_INVITE_EVENT))
		{
			System.out.println("join invite_event broadcast!");
			NgnInviteEventArgs args=intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			String terminateInfo=args.getPhrase();
			System.out.println("terminateInfo:::"+terminateInfo);
			// The phrase is checked before the event type, so these two phrases close the screen
			// whatever the type is; calling equals on the constant keeps a null phrase from
			// throwing.
			if("Not Found".equals(terminateInfo) || "Temporarily Unavailable".equals(terminateInfo))
			{
				activity.finish();
				return;
			}
			
			try {
				
				System.out.println("args.getEventType() "+args.getEventType());
				switch (args.getEventType()) 
				{  
				case CONNECTED:
					System.out.println("CONNECTED");
					activity.answerButton.setText("挂断");
					activity.timeText.setVisibility(View.VISIBLE);
					activity.new CallDurationThread(new CallInStatusHandler(this)).start();
					break;
				
				case TERMINATED:
					activity.finish();
					break;
			
				}
			} catch (Exception e) {
				// Any exception from the UI updates is only printed, and the broadcast is
				// otherwise dropped.
				e.printStackTrace();
			}
		}
	}
};
