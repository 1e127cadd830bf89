/*
 * Reacts to call-engine invite broadcasts for the incoming-call screen. The embedded
 * NgnInviteEventArgs is read from the intent, and the phrases "Not Found" or "Temporarily
 * Unavailable" make the receiver ignore the event. Otherwise RINGING turns on speakerphone for the
 * session. CONNECTED marks the call accepted and starts the activity's TimerThread with a
 * CallInStatusHandler. TERMINATED hangs up unless dialHangUp is set, then finishes the activity.
 */
package com.lorvario.icall.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valriren.smartphone.util.MyEngine;

import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;

class CallInInviteReceiver extends BroadcastReceiver {
	final CallInActivity activity;

	CallInInviteReceiver(CallInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (intent.getAction().equals(NgnInviteEventArgs.ACTION_INVITE_EVENT)) {
			// Invite状态(请求，呼叫，接听，断开)
			System.out.println("join invite_event broadcast!");

			NgnInviteEventArgs args = intent
					.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
			String terminateInfo = args.getPhrase();
			System.out.println("terminateInfo:::" + terminateInfo);
			if (!("Not Found".equals(terminateInfo))
					&& !("Temporarily Unavailable".equals(terminateInfo))) {
				try {

					System.out.println("args.getEventType() "
							+ args.getEventType());

					switch (args.getEventType()) {
					case RINGING:
						// 电话呼叫中
						System.err.println("!!!STOP_RINGING  RINGING");

						try {
							MyEngine.getInstance().getPhoneCallService()
									.setSpeakerPhone(CallInActivity.sessionId, true);
						} catch (Exception e) {
						}
						break;
					case CONNECTED:
						// 电话接通
						System.out.println("CONNECTED");

						activity.callAccepted = true;

						// A new status handler is made for each CONNECTED event; it writes the
						// String messages it receives into callStateView.
						CallInStatusHandler statusHandler = new CallInStatusHandler(
								CallInInviteReceiver.this);

						activity.new TimerThread(statusHandler).start();

						break;

					case TERMINATED:
						// 电话挂断
						System.out.println("terminated");

						try {
							System.err
									.println("Line 310 here. will finish the activity.");
							// When dialHangUp is already true the session is not hung up again
							// here; finish runs in both cases, even if hangUpCall throws.
							if (!activity.dialHangUp) {
								MyEngine.getInstance().getPhoneCallService()
										.hangUpCall(CallInActivity.sessionId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.finish();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
}
